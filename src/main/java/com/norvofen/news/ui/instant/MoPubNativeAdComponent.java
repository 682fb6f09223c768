/*
 * Shows a pooled MoPub native ad as a list row. The binder asks a shared ad manager for an ad
 * matching the request's type and unit id. A ready ad is rendered at once, while an ad still
 * loading gets a listener that renders it into the same holder when it arrives. onViewRecycled
 * reverses bindHolder: it detaches the listener, clears the ad from the row view and returns the
 * ad to the pool. Between the two calls, the binder's adInfo and viewHolder fields hold what the
 * last bind obtained.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvofen.HamroUtils;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.nativeads.pool.NativeAdInfo;
import com.norvofen.library.nativeads.pool.NativeAdLoadListener;
import com.norvofen.library.nativeads.pool.NativeAdRequest;
import com.norvofen.library.util.LogUtils;
import com.mopub.nativeads.NativeAd;

public class MoPubNativeAdComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    /**
     * Fixed layout resource; it travels to the definition and from there to the view layout.
     */
    private final int layoutId = R.layout.mopub_navtive_ad_news_reader;
    private final NativeAdRequest adRequest;
    private final int width;

    public MoPubNativeAdComponent(NativeAdRequest adRequest, int width) {
        this.adRequest = adRequest;
        this.width = width;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        return new ComponentDefinition(adRequest, layoutId, width);
    }

    public static class ComponentDefinition implements SinglePartDefinition {

        private final int layoutId;
        private final NativeAdRequest adRequest;
        private final int width;

        public ComponentDefinition(NativeAdRequest adRequest, int layoutId, int width) {
            this.layoutId = layoutId;
            this.adRequest = adRequest;
            this.width = width;
        }

        public Binder newBinder(NewsComponent component) {
            // The component argument is unused; the binder takes the request stored in the
            // definition.
            return new MoPubAdBinder(adRequest);
        }

        @Override
        public Binder createBinder(Object o) {
            return newBinder((NewsComponent) o);
        }

        @Override
        public ViewLayout<MoPubViewHolder> getViewLayout() {
            return new MopubViewLayout(layoutId, width);
        }

        public static class MoPubAdBinder implements Binder {
            NativeAdRequest adRequest;
            /**
             * Set by bindHolder and cleared by onViewRecycled; null means nothing from the pool is
             * held.
             */
            NativeAdInfo adInfo = null;
            MoPubViewHolder viewHolder = null;

            public MoPubAdBinder(NativeAdRequest adRequest) {
                this.adRequest = adRequest;
            }

            @Override
            public void prepare(BinderContext binderContext) {

            }

            public void bindHolder(final MoPubViewHolder holder) {
                // Tag passed to the pool with each request, built from this binder's hashCode.
                final String tag = "tag:" + hashCode() + "";
                viewHolder = holder;
                // obtainAd's result is dereferenced right away, so the pool must always return an
                // info object.
                adInfo = HamroNativeAdManagerFactory.getInstance().obtainAd(adRequest.getAdType(), adRequest.getAdUnitId(), tag);
                // An ad that already has its content is rendered at once.
                if (adInfo.getMoPubAd() != null) {
                    holder.bindAd(adInfo.getMoPubAd());
                } else {
                    // Until an ad is available only the indicator shows; the container stays
                    // hidden.
                    holder.container.setVisibility(View.GONE);
                    holder.indicator.setVisibility(View.VISIBLE);
                    // Render the ad once it finishes loading
                    if (adInfo.getStatus() == NativeAdInfo.STATUS.LOADING) {
                        // Only a LOADING ad gets a listener; any other status without an ad leaves
                        // the row showing just the indicator.
                        adInfo.setListener(new NativeAdLoadListener() {
                            @Override
                            public void onAdLoaded(NativeAdInfo hamroAdInfo) {
                                LogUtils.log("Ad", "Mopub Success: " + hamroAdInfo.getType() + ":" + hamroAdInfo.getAdUnitId());
                                // Renders into the holder captured at bind time.
                                holder.bindAd(hamroAdInfo.getMoPubAd());
                            }

                            // Failure leaves the container hidden and the indicator showing.
                            @Override
                            public void onAdFailed(NativeAdInfo hamroAdInfo, int errorCode) {
                                LogUtils.log("Ad", "Mopub Sucess: " + hamroAdInfo.getType() + ":" + hamroAdInfo.getAdUnitId());
                            }
                        });
                    }
                }
            }

            @Override
            public void onViewRecycled() {
                if (adInfo != null) {
                    // The listener is detached before the ad is released, so a load that completes
                    // later no longer reaches a holder that may now belong to another row.
                    adInfo.setListener(null);
                    // Clears only when an ad actually arrived and a holder was bound.
                    if (adInfo.getMoPubAd() != null && viewHolder != null)
                        adInfo.getMoPubAd().clear(viewHolder.itemView);
                    // The ad goes back to the pool even if it never loaded; the field is then
                    // nulled so a second recycle does nothing.
                    HamroNativeAdManagerFactory.getInstance().releaseAd(adInfo);
                    adInfo = null;
                }
                viewHolder = null;
            }

            @Override
            public void bind(RecyclerView.ViewHolder holder) {
                bindHolder((MoPubViewHolder) holder);
            }
        }

        public static class MopubViewLayout implements ViewLayout {

            private final int layoutId;
            private final int width;

            public MopubViewLayout(int layoutId, int width) {
                this.layoutId = layoutId;
                this.width = width;
            }

            public MoPubViewHolder createViewHolder(Context context, ViewGroup parent) {
                View root = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                // The holder needs the row width to size the media view when it is built.
                return new MoPubViewHolder(root, width);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }

            @Override
            public int getLayout() {
                return layoutId;
            }
        }

        public static class MoPubViewHolder extends RecyclerView.ViewHolder {
            public View container;
            public View indicator;
            ImageView mediaView;
            final int width;

            public MoPubViewHolder(View itemView, int width) {
                super(itemView);
                this.width = width;
                container = itemView.findViewById(android.support.design.R.id.container);
                indicator = itemView.findViewById(com.norvofen.library.R.id.adIndicator);
                mediaView = itemView.findViewById(R.id.nativeAdMedia);
                // Media view keeps a 1.91:1 aspect ratio
                int mediaWidth = width - 32;
                int mediaHeight = (int) (mediaWidth / 1.91);
                HamroUtils.setViewSize(mediaView, mediaWidth, mediaHeight);
            }

            private void resetView(View view) {

            }

            private void prepareView(NativeAd nativeAd, View adView) {
                nativeAd.prepare(adView);
            }

            public void bindAd(NativeAd ad) {
                // Both views are made visible here, which also undoes the hidden container left by
                // a bind that had to wait for loading.
                container.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
                // Clearing first removes any earlier binding of the ad to this view before prepare
                // and renderAdView attach it again, in that order.
                ad.clear(itemView);
                resetView(itemView);
                prepareView(ad, itemView);
                ad.renderAdView(itemView);
            }
        }
    }
}
