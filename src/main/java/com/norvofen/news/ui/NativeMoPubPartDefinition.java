/*
 * Shows a MoPub native ad in a news list row, taking the ad from a shared pool rather than loading
 * it per view. On bind, MoPubAdBinder obtains an ad from HamroNativeAdManagerFactory for the row's
 * request; if the ad is present it renders at once, otherwise it hides the content and, while the
 * ad is still loading, registers a listener that renders it on arrival. On recycle the binder
 * detaches the listener, clears the rendered view and returns the ad to the pool, so each bind
 * must be followed by onViewRecycled before the next. The view holder sizes its media image to a
 * 1.91:1 ratio from the row width.
 */
package com.norvofen.news.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvofen.HamroUtils;
import com.norvofen.library.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.nativeads.pool.NativeAdInfo;
import com.norvofen.library.nativeads.pool.NativeAdLoadListener;
import com.norvofen.library.nativeads.pool.NativeAdRequest;
import com.norvofen.library.util.LogUtils;
import com.norvofen.news.model.NewsRowGroup;
import com.mopub.nativeads.NativeAd;

public class NativeMoPubPartDefinition implements SinglePartDefinition {
    private final int width;


    public NativeMoPubPartDefinition(int width) {
        this.width = width;
    }

    public Binder createAdBinder(NewsRowGroup item) {
        return new MoPubAdBinder(item.getNativeAdRequest());
    }

    @Override
    public Binder createBinder(Object data) {
        NewsRowGroup item = (NewsRowGroup) data;
        return createAdBinder(item);
    }

    @Override
    public ViewLayout<MoPubViewHolder> getViewLayout() {
        // The layout id is supplied here and passed in, rather than being fixed inside
        // MopubViewLayout.
        return new MopubViewLayout(R.layout.mopub_navtive_ad_news_list, width);
    }

    public static class MoPubAdBinder implements Binder {


        /**
         * adInfo and viewHolder are set in bindHolder and cleared in onViewRecycled, so they are
         * null between a recycle and the next bind.
         */
        NativeAdInfo adInfo = null;
        NativeAdRequest request;
        MoPubViewHolder viewHolder = null;

        public MoPubAdBinder(NativeAdRequest request) {
            this.request = request;
        }

        public void bindHolder(final MoPubViewHolder holder) {
            // The tag is built from this binder's hash code, so the pool request is tied to this
            // binder instance.
            final String tag = "tag:" + hashCode();
            viewHolder = holder;
            adInfo = HamroNativeAdManagerFactory.getInstance().obtainAd(request.getAdType(), request.getAdUnitId(), tag);
            // When the ad is already loaded it is rendered now; renderAd also makes the container
            // visible again.
            if (adInfo.getMoPubAd() != null) {
                holder.renderAd(adInfo.getMoPubAd());

            } else {
                // Hides the ad content until an ad arrives while keeping the indicator shown.
                holder.container.setVisibility(View.GONE);
                holder.adIndicator.setVisibility(View.VISIBLE);
                // A listener is attached only while the status is LOADING; for any other status
                // without an ad, the container stays hidden and this bind makes no further
                // attempt.
                if (adInfo.getStatus() == NativeAdInfo.STATUS.LOADING) {
                    adInfo.setListener(new NativeAdLoadListener() {

                        @Override
                        public void onAdFailed(NativeAdInfo adInfo, int errorCode) {
                            LogUtils.log("Ad", "Mopub Sucess: " + adInfo.getType() + ":" + adInfo.getAdUnitId());
                        }

                        @Override
                        public void onAdLoaded(NativeAdInfo adInfo) {
                            LogUtils.log("Ad", "Mopub Success: " + adInfo.getType() + ":" + adInfo.getAdUnitId());
                            // Renders into the holder captured at bind time; onViewRecycled
                            // removes this listener so a late load does not draw into a holder
                            // reused for another row.
                            holder.renderAd(adInfo.getMoPubAd());
                        }
                    });

                }


            }

        }

        @Override
        public void prepare(BinderContext binderContext) {

        }

        @Override
        public void bind(RecyclerView.ViewHolder holder) {
            bindHolder((MoPubViewHolder) holder);
        }

        @Override
        public void onViewRecycled() {
            // Order matters here: the listener is removed first, then the ad's views are cleared
            // from the item view, and only then is the ad released to the pool and the reference
            // dropped.
            if (adInfo != null) {
                adInfo.setListener(null);
                if (adInfo.getMoPubAd() != null) {
                    if (viewHolder != null) {
                        adInfo.getMoPubAd().clear(viewHolder.itemView);
                    }
                }
                HamroNativeAdManagerFactory.getInstance().releaseAd(adInfo);
                adInfo = null;
            }
            viewHolder = null;

        }
    }

    public static class MopubViewLayout implements ViewLayout {

        private final int width;
        private final int layoutId;

        public MopubViewLayout(int layoutId, int width) {
            this.layoutId = layoutId;
            this.width = width;
        }

        public MoPubViewHolder inflateHolder(Context context, ViewGroup parent) {
            // Unlike the Google and Facebook layouts, this inflates against the given parent
            // without attaching, so the XML root's layout params are kept.
            View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            return new MoPubViewHolder(view, width);
        }

        @Override
        public int getLayout() {
            return layoutId;
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
            return inflateHolder(context, parent);
        }


    }

    public static class MoPubViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public View adIndicator;
        ImageView mediaView;
        final int width;


        public MoPubViewHolder(View itemView, int width) {
            super(itemView);
            this.width = width;

            container = itemView.findViewById(android.support.design.R.id.container);
            adIndicator = itemView.findViewById(R.id.adIndicator);
            mediaView = itemView.findViewById(com.norvofen.football.R.id.nativeAdMedia);
            // Set 1.91:1 image ratio
            int mediaWidth = width - 32;
            HamroUtils.setViewSize(mediaView, mediaWidth, (int) (mediaWidth / 1.91));

        }


        private void resetView(View parent) {
        }

        private void prepareAd(NativeAd ad, View parent) {
            ad.prepare(parent);
        }

        /**
         * Clears whatever this ad previously set on the item view before preparing and rendering
         * it again, since a holder can be rendered more than once.
         */
        public void renderAd(NativeAd ad) {
            container.setVisibility(View.VISIBLE);
            adIndicator.setVisibility(View.VISIBLE);
            ad.clear(itemView);

            resetView(itemView);
            prepareAd(ad, itemView);
            ad.renderAdView(itemView);

        }
    }
}
