package com.norvofen.library;

/**
 * The ad units of one banner place, for BannerAdManager.showAd.
 */
public interface AdConfig {
    String getTag();

    String getAdMobUnitId();

    String getFacebookUnitId();

    String getMopubUnitId();

    String getFallbackAdMobUnitId();
}
