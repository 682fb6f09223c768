/*
 * Shows one pooled Facebook native ad in a list row. bind obtains an ad from the shared pool under
 * a token tied to this binder. A loaded ad is bound at once; while it is still loading, the
 * indicator shows and the load listener binds it later. onViewRecycled detaches the listener and
 * returns the ad to the pool, so the next bind obtains one again.
 */
package com.norvofen.news.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.nativeads.pool.NativeAdInfo;
import com.norvofen.library.nativeads.pool.NativeAdLoadListener;
import com.norvofen.library.nativeads.pool.NativeAdRequest;

public class FacebookNativeAdBinder implements Binder {

    /**
     * The AdChoicesView is created once and stored on the NativeAdInfo, so rebinding the same
     * pooled ad reuses it; the view holder moves it out of any earlier parent.
     */
    private void bindLoadedAd(NativeAdInfo ad, FacebookNativeAdViewHolder container) {
        AdChoicesView adChoicesView = ad.getAdChoicesView();
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(FreeKickApplication.getInstance(), ad.getFacebookAd(), true);
            ad.setAdChoicesView(adChoicesView);
        }

        container.bindNativeAd(ad.getFacebookAd(), adChoicesView);
        container.container.setVisibility(View.VISIBLE);
        container.adIndicator.setVisibility(View.GONE);
    }

    NativeAdInfo adInfo = null;

    public void bindAd(final FacebookNativeAdViewHolder container) {

        // The token comes from this binder's hash code, so repeated binds of one binder ask the
        // pool under the same tag.
        String token = "tag:" + this.hashCode();
        adInfo = HamroNativeAdManagerFactory.getInstance().obtainAd(adRequest.getAdType(), adRequest.getAdUnitId(), token);
        if (adInfo.getFacebookAd() != null) {
            bindLoadedAd(adInfo, container);
        } else {
            container.container.setVisibility(View.GONE);
            container.adIndicator.setVisibility(View.VISIBLE);

            // Only a loading ad gets a listener; any other status without an ad leaves the content
            // hidden and the indicator showing.
            if (adInfo.getStatus() == NativeAdInfo.STATUS.LOADING) {
                adInfo.setListener(new NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(NativeAdInfo adInfo) {
                        FacebookNativeAdBinder.this.bindLoadedAd(adInfo, container);
                    }

                    @Override
                    public void onAdFailed(NativeAdInfo adInfo, int errorCode) {

                    }
                });
            }
        }

    }

    NativeAdRequest adRequest;

    private final int width;

    public FacebookNativeAdBinder(NativeAdRequest adRequest, int width) {
        this.adRequest = adRequest;
        this.width = width;
    }

    @Override
    public void prepare(BinderContext context) {

    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        bindAd((FacebookNativeAdViewHolder) viewHolder);
    }

    @Override
    public void onViewRecycled() {
        // The listener is cleared before release so a load finishing later cannot bind into a
        // holder now showing another row; nulling adInfo makes a second call do nothing.
        if (adInfo != null) {
            adInfo.setListener(null);
            HamroNativeAdManagerFactory.getInstance().releaseAd(adInfo);
            adInfo = null;
        }
    }


}
