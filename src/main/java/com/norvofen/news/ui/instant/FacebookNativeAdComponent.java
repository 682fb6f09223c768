/*
 * Supplies the multirow list with a native ad row. The component holds an ad request and a width,
 * and getPartDefinition returns a definition that creates two things: a FacebookNativeAdBinder
 * subclass fed with the component's request, and a view layout that inflates a fixed library
 * layout into a FacebookNativeAdViewHolder of that width. The width is passed by value into each
 * of these objects. The request is reached only through the component, when the binder is created.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvofen.football.FreeKickApplication;
import com.norvofen.library.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.nativeads.pool.NativeAdRequest;
import com.norvofen.news.ui.FacebookNativeAdBinder;
import com.norvofen.news.ui.FacebookNativeAdViewHolder;

/**
 * Row item for a Facebook native ad. It only carries the ad request and the width, and passes
 * both on to the binder and the view holder.
 */
public class FacebookNativeAdComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    private final int width;
    private NativeAdRequest adRequest;

    public FacebookNativeAdComponent(NativeAdRequest adRequest, int width) {
        this.adRequest = adRequest;
        this.width = width;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        // A new definition is made on each call and keeps only the width, so the request must be
        // read later from the component passed to createBinder.
        return new ComponentDefinition(width);
    }

    public static class ComponentDefinition implements SinglePartDefinition {
        private final int width;

        public ComponentDefinition(int width) {
            this.width = width;
        }

        public Binder newBinder(NewsComponent component) {
            return new AdBinderBinder(component, width);
        }

        @Override
        public Binder createBinder(Object o) {
            // The framework hands the row item over as Object; anything other than a
            // FacebookNativeAdComponent fails with ClassCastException, here or in the binder's
            // constructor.
            return newBinder((NewsComponent) o);
        }

        @Override
        public ViewLayout<FacebookNativeAdViewHolder> getViewLayout() {
            return new NativeAdViewLayout(width);
        }

        public static class AdBinderBinder extends FacebookNativeAdBinder {

            public AdBinderBinder(NewsComponent component, int width) {
                super(((FacebookNativeAdComponent) component).adRequest, width);
            }
        }

        public static class NativeAdViewLayout implements ViewLayout {
            private final int width;

            public NativeAdViewLayout(int width) {
                this.width = width;
            }

            public FacebookNativeAdViewHolder createViewHolder(Context context, ViewGroup parent) {
                // Inflates with the application context and no parent, so the context and parent
                // arguments go unused and the root gets no layout params from inflation; the next
                // line sets them.
                View root = LayoutInflater.from(FreeKickApplication.getInstance()).inflate(getLayout(), null, false);
                root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                return new FacebookNativeAdViewHolder(root, width);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }

            @Override
            public int getLayout() {
                return R.layout.fb_navtive_ad_unit_news_reader;
            }
        }
    }


}
