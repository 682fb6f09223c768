/*
 * Builds the list row for a Facebook native ad. createBinder casts the row data to NewsRowGroup
 * and hands its native ad request and the row width to a FacebookNativeAdBinder subclass, while
 * getViewLayout inflates one fixed layout into a FacebookNativeAdViewHolder that also receives the
 * width. Width is the only setting and goes to both sides.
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
import com.norvofen.news.model.NewsRowGroup;

public class NativeFacebookPartDefinition implements SinglePartDefinition {
    private final int width;


    public NativeFacebookPartDefinition(int width) {
        this.width = width;
    }

    public Binder createAdBinder(NewsRowGroup item) {
        return new AdBinderBinder(item, width);
    }

    @Override
    public Binder createBinder(Object data) {
        // The cast throws ClassCastException if the row data is not a NewsRowGroup.
        NewsRowGroup item = (NewsRowGroup) data;
        return createAdBinder(item);
    }

    @Override
    public ViewLayout<FacebookNativeAdViewHolder> getViewLayout() {
        return new NativeAdViewLayout(width);
    }

    public static class NativeAdViewLayout implements ViewLayout {
        private final int width;

        public NativeAdViewLayout(int width) {
            this.width = width;
        }

        public FacebookNativeAdViewHolder inflateHolder(Context context, ViewGroup parent) {

            // As in the Google part, inflation uses the application instance and no parent, so
            // full width and content height are set explicitly here.
            View view = LayoutInflater.from(FreeKickApplication.getInstance()).inflate(getLayout(), null);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FacebookNativeAdViewHolder(view, width);
        }

        @Override
        public int getLayout() {
            // One layout serves every Facebook ad; there is no large or small variant.
            return R.layout.fb_navtive_ad_unit;
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
            return inflateHolder(context, parent);
        }

    }

    public static class AdBinderBinder extends FacebookNativeAdBinder {
        public AdBinderBinder(NewsRowGroup item, int width) {
            super(item.getNativeAdRequest(), width);
        }
    }
}
