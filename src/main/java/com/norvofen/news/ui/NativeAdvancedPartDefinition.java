/*
 * Builds the list row for a Google native ad in the news feed. The constructor accepts only the
 * GOOGLE_APP_INTALL and GOOGLE_CONTENT types. createBinder casts the row data to NewsRowGroup and
 * wraps its native ad request in a NativeAdvancedAdBinder together with the width and size flag.
 * getViewLayout returns a layout that picks its XML from the ad type and the large flag and wraps
 * the inflated view in a NativeAdvancedAdViewHolder, so the large flag reaches both the binder and
 * the layout.
 */
package com.norvofen.news.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvofen.football.FreeKickApplication;
import com.norvofen.library.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.nativeads.pool.NativeAdType;
import com.norvofen.news.model.NewsRowGroup;

public class NativeAdvancedPartDefinition implements SinglePartDefinition {
    private final NativeAdType adType;
    private final int width;
    private final boolean large;


    public NativeAdvancedPartDefinition(NativeAdType adType, int width, boolean large) {
        // Any other type throws IllegalArgumentException when the part is built, so callers must
        // check the type first, as NewsGroupPartDefinition does.
        if (adType != NativeAdType.GOOGLE_APP_INTALL && adType != NativeAdType.GOOGLE_CONTENT) {
            throw new IllegalArgumentException("This part definition only supports google ad type");
        }
        this.adType = adType;
        this.width = width;
        this.large = large;
    }

    public Binder createAdBinder(NewsRowGroup item) {
        return new AdBinderBinder(item, width, large);
    }

    @Override
    public Binder createBinder(Object data) {
        // The cast throws ClassCastException if the row data is not a NewsRowGroup.
        NewsRowGroup item = (NewsRowGroup) data;
        return createAdBinder(item);
    }

    @Override
    public ViewLayout<NativeAdvancedAdViewHolder> getViewLayout() {
        return new NativeAdViewLayout(adType, large);
    }

    public static class NativeAdViewLayout implements ViewLayout {
        private final NativeAdType adType;
        private final boolean large;

        NativeAdViewLayout(NativeAdType adType, boolean large) {
            this.adType = adType;
            this.large = large;
        }

        public NativeAdvancedAdViewHolder inflateHolder(Context context, ViewGroup parent) {

            // Inflates from the application instance rather than the given context and with no
            // parent, so the XML root's layout params are not applied; the next line sets full
            // width and wrap-content height by hand instead.
            View view = LayoutInflater.from(FreeKickApplication.getInstance()).inflate(getLayout(), null);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new NativeAdvancedAdViewHolder(view, adType);
        }

        @Override
        public int getLayout() {
            // Only the app-install type has a large and a small variant; GOOGLE_CONTENT gets the
            // single content layout whatever large is.
            if (adType == NativeAdType.GOOGLE_APP_INTALL) {
                return large ? R.layout.ad_app_install_news_list : R.layout.ad_app_install_news_list_small;
            }
            return R.layout.ad_content_news_list;
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
            return inflateHolder(context, parent);
        }

    }

    /**
     * Adapts a NewsRowGroup to the NativeAdvancedAdBinder constructor by taking out the row's
     * native ad request.
     */
    public static class AdBinderBinder extends NativeAdvancedAdBinder {
        public AdBinderBinder(NewsRowGroup item, int width, boolean large) {
            super(item.getNativeAdRequest(), width, large);
        }
    }
}
