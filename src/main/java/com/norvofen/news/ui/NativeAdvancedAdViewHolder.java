/*
 * Holds a Google native ad row and, by ad type, registers its asset views on the root. The root
 * must be a NativeAppInstallAdView for app install ads and a NativeContentAdView for every other
 * type. NativeAdvancedAdBinder reads the content ad registrations when binding. For app install
 * ads it registers the views again and adds the icon, star rating and image.
 */
package com.norvofen.news.ui;

import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.norvofen.library.nativeads.pool.NativeAdType;

public class NativeAdvancedAdViewHolder extends RecyclerView.ViewHolder {
    View container;
    View adIndicator;
    /**
     * Fixed at construction; the cast of the root below depends on it, so one holder serves one ad
     * type.
     */
    private final NativeAdType adType;

    public NativeAdvancedAdViewHolder(View root, NativeAdType adType) {
        super(root);
        this.adType = adType;
        // The container id comes from the imported R and the indicator from the library's R.
        container = root.findViewById(R.id.container);
        adIndicator = root.findViewById(com.norvofen.library.R.id.adIndicator);

        // A root whose class does not match the type makes the cast throw ClassCastException.
        if (adType == NativeAdType.GOOGLE_APP_INTALL) {
            NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) root;
            nativeAppInstallAdView.setMediaView(nativeAppInstallAdView.findViewById(com.norvofen.library.R.id.appinstall_media));
            nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(com.norvofen.library.R.id.appinstall_headline));
            nativeAppInstallAdView.setBodyView(nativeAppInstallAdView.findViewById(com.norvofen.library.R.id.appinstall_body));
            nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(com.norvofen.library.R.id.appinstall_call_to_action));
            nativeAppInstallAdView.setPriceView(nativeAppInstallAdView.findViewById(com.norvofen.library.R.id.appinstall_price));
            nativeAppInstallAdView.setStoreView(nativeAppInstallAdView.findViewById(com.norvofen.library.R.id.appinstall_store));

        } else {
            NativeContentAdView nativeContentAdView = (NativeContentAdView) root;
            nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(com.norvofen.library.R.id.contentad_headline));
            nativeContentAdView.setImageView(nativeContentAdView.findViewById(com.norvofen.library.R.id.contentad_image));
            nativeContentAdView.setBodyView(nativeContentAdView.findViewById(com.norvofen.library.R.id.contentad_body));
            nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(com.norvofen.library.R.id.contentad_call_to_action));
            nativeContentAdView.setAdvertiserView(nativeContentAdView.findViewById(com.norvofen.library.R.id.contentad_advertiser));
        }

    }
}
