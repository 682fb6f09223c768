/*
 * Shows a Google native advanced ad as a list row, in app-install or content form. The component
 * holds the ad request, the row width and a large flag. getPartDefinition reads the ad type from
 * the request and passes it, with the width and flag, to a definition that rejects other ad types.
 * The definition's binder is a NativeAdvancedAdBinder subclass built from the component's request,
 * width and flag. Its view layout picks one of three library layouts by type and flag.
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
import com.norvofen.library.nativeads.pool.NativeAdType;
import com.norvofen.news.ui.NativeAdvancedAdBinder;
import com.norvofen.news.ui.NativeAdvancedAdViewHolder;

public class NativeAdvancedAdComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    private NativeAdRequest adRequest;
    private final int width;
    private final boolean large;

    public NativeAdvancedAdComponent(NativeAdRequest adRequest, int width, boolean large) {
        this.adRequest = adRequest;
        this.width = width;
        this.large = large;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        // A null request throws NullPointerException here; a non-Google type throws
        // IllegalArgumentException from the constructor.
        return new ComponentDefinition(adRequest.getAdType(), width, large);
    }

    public static class ComponentDefinition implements SinglePartDefinition {
        private final NativeAdType adType;
        private final int width;
        private final boolean large;

        public ComponentDefinition(NativeAdType adType, int width, boolean large) {
            // Any other enum value, or null, is rejected here, so getLayout can treat every
            // non-app-install type as content.
            if(adType != NativeAdType.GOOGLE_APP_INTALL && adType != NativeAdType.GOOGLE_CONTENT) {
                throw new IllegalArgumentException("This part definition only supports google ad type");
            }
            this.adType = adType;
            this.width = width;
            this.large = large;
        }

        public Binder newBinder(NewsComponent component) {
            return new AdBinderBinder(component, width, large);
        }

        @Override
        public Binder createBinder(Object o) {
            return newBinder((NewsComponent) o);
        }

        @Override
        public ViewLayout<NativeAdvancedAdViewHolder> getViewLayout() {
            return new NativeAdViewLayout(adType, large);
        }

        public static class AdBinderBinder extends NativeAdvancedAdBinder {

            public AdBinderBinder(NewsComponent component, int width, boolean large) {
                // Reads the outer component's private request; a component of another type fails
                // the cast with ClassCastException.
                super(((NativeAdvancedAdComponent) component).adRequest, width, large);
            }
        }

        public static class NativeAdViewLayout implements ViewLayout {
            private final NativeAdType adType;
            private final boolean large;

            NativeAdViewLayout(NativeAdType adType, boolean large) {
                this.adType = adType;
                this.large = large;
            }


            public NativeAdvancedAdViewHolder createViewHolder(Context context, ViewGroup parent) {
                // Inflates with the application context and no parent, so the method's arguments
                // are not used; the root's layout params are set explicitly on the next line.
                View root = LayoutInflater.from(FreeKickApplication.getInstance()).inflate(getLayout(), null, false);
                root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                // The holder receives the ad type, not the width, which only the binder gets.
                return new NativeAdvancedAdViewHolder(root, adType);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }

            @Override
            public int getLayout() {
                if (adType == NativeAdType.GOOGLE_APP_INTALL) {
                    // Example: app install with large false gives
                    // ad_app_install_news_reader_small, while content ignores large.
                    return large? R.layout.ad_app_install_news_reader : R.layout.ad_app_install_news_reader_small;
                } else {
                    return R.layout.ad_content_news_list;
                }
            }
        }
    }


}
