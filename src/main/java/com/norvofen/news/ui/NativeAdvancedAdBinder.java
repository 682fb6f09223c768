/*
 * Shows one pooled Google native ad, either app install or content, in a list row. bindAd obtains
 * the ad from a shared pool under a token tied to this binder. A loaded ad goes through
 * bindLoadedAd, which picks bindAppInstallAd or bindContentAd by NativeAdType and casts the row's
 * root view to the matching ad view. An ad still loading leaves the indicator up and is bound
 * later from a listener. Image and video sizes are worked out in dp from the row width and applied
 * by setImageSize, and onViewRecycled hands the ad back to the pool.
 */
package com.norvofen.news.ui;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.norvofen.library.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.nativeads.pool.HamroNativeAdManagerFactory;
import com.norvofen.library.nativeads.pool.NativeAdInfo;
import com.norvofen.library.nativeads.pool.NativeAdLoadListener;
import com.norvofen.library.nativeads.pool.NativeAdRequest;
import com.norvofen.library.nativeads.pool.NativeAdType;
import com.norvofen.library.util.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NativeAdvancedAdBinder implements Binder {

    /**
     * Supplies the ad type and unit id used to obtain an ad from the pool.
     */
    NativeAdRequest adRequest = null;

    /**
     * Row width in dp; full-width images and content ad images use it minus 32.
     */
    private final int width;
    /**
     * Chooses between the full width and a fixed 120 dp image width for app install ads only;
     * content ads always use full width.
     */
    private boolean useFullWidth = false;

    public NativeAdvancedAdBinder(NativeAdRequest adRequest, int width, boolean useFullWidth) {
        this.adRequest = adRequest;
        this.width = width;
        this.useFullWidth = useFullWidth;
    }

    /**
     * The ad obtained on the last bind, held until onViewRecycled returns it to the pool.
     */
    NativeAdInfo adInfo = null;

    /**
     * Picks one of an ad's images at random on each bind, so rebinding the same ad can show a
     * different image.
     */
    final Random random = new Random();

    /**
     * Asset views are registered again on every bind. This includes the icon, star rating and
     * image views, which the view holder constructor does not set. Each is filled here, or, when
     * the ad has no such asset, hidden.
     */
    private void bindAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView mAppInstallAdView, boolean useFullWidth) {

        // The controller is read before the views are set up because its video check below decides
        // whether the media view or the image view is shown.
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        mAppInstallAdView.setHeadlineView(mAppInstallAdView.findViewById(R.id.appinstall_headline));
        mAppInstallAdView.setBodyView(mAppInstallAdView.findViewById(R.id.appinstall_body));
        mAppInstallAdView.setCallToActionView(mAppInstallAdView.findViewById(R.id.appinstall_call_to_action));
        mAppInstallAdView.setIconView(mAppInstallAdView.findViewById(R.id.appinstall_app_icon));
        mAppInstallAdView.setPriceView(mAppInstallAdView.findViewById(R.id.appinstall_price));
        mAppInstallAdView.setStarRatingView(mAppInstallAdView.findViewById(R.id.appinstall_stars));
        mAppInstallAdView.setStoreView(mAppInstallAdView.findViewById(R.id.appinstall_store));

        ((TextView) mAppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) mAppInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) mAppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ImageView image = mAppInstallAdView.findViewById(R.id.appinstall_image);
        MediaView mediaView = mAppInstallAdView.findViewById(R.id.appinstall_media);

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // Example: small images are 100 + 20 = 120 dp wide, and a 360 dp row gives full-width
        // images of 328 dp.
        int smallImageWidth = 100 + 20;
        int fullWidthImageWidth = width - 32;
        int imageWidth = useFullWidth ? fullWidthImageWidth : smallImageWidth;
        if (mediaView != null && vc.hasVideoContent()) {
            // Video content: show the media view sized to the video's aspect ratio.
            mediaView.setVisibility(View.VISIBLE);
            mAppInstallAdView.setMediaView(mediaView);
            image.setVisibility(View.GONE);
            int height = 150;
            // With a 2.0 aspect ratio and width 328 the height is 164, while a zero ratio keeps
            // 150. Video height has no 250 cap, unlike image height.
            if (vc.getAspectRatio() != 0) {
                height = Math.round(imageWidth / vc.getAspectRatio());
            }


            LogUtils.debug("ADS", String.format(Locale.getDefault(),
                    "Video status: Ad contains a %.2f:1 video asset.",
                    vc.getAspectRatio()));
            setImageSize(mediaView, imageWidth, height);


        } else {

            mAppInstallAdView.setImageView(image);
            if (mediaView != null) {
                mediaView.setVisibility(View.GONE);
            }
            image.setVisibility(View.VISIBLE);

            // With no images the image view is shown but keeps its current drawable and size.
            if (images.size() > 0) {
                Drawable drawable = images.get(random.nextInt(images.size())).getDrawable();
                image.setImageDrawable(drawable);
                int height;
                // Example: a 600 by 300 drawable at width 328 gives 300 * 328 / 600 = 164, while a
                // drawable 1200 high gives 656, which is capped to 250.
                if (drawable.getIntrinsicHeight() != 0) {
                    height = drawable.getIntrinsicHeight() * (imageWidth) / drawable.getIntrinsicWidth();
                } else {
                    height = 150;
                }
                if (height > 250) {
                    height = 250;
                }
                setImageSize(image, imageWidth, height);
            }

        }


        // Missing optional assets use INVISIBLE rather than GONE, so their views keep their space
        // and the layout does not shift between ads.
        if (nativeAppInstallAd.getPrice() == null) {
            mAppInstallAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            mAppInstallAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) mAppInstallAdView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            mAppInstallAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            mAppInstallAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) mAppInstallAdView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getIcon() == null) {
            mAppInstallAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            mAppInstallAdView.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) mAppInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            mAppInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            mAppInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) mAppInstallAdView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
        }


        // Attached last, after every asset view has been assigned and filled.
        mAppInstallAdView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Relies on the view holder having registered the headline, body, call-to-action, advertiser
     * and image views. A content ad with no images leaves the image view as it was, and its image
     * height has no 250 cap.
     */
    private void bindContentAd(NativeContentAd nativeContentAd, NativeContentAdView nativeContentAdView) {
        ((TextView) nativeContentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) nativeContentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) nativeContentAdView.getCallToActionView())
                .setText(nativeContentAd.getCallToAction());
        ((TextView) nativeContentAdView.getAdvertiserView())
                .setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            Drawable drawable = images.get(random.nextInt(images.size())).getDrawable();
            ((ImageView) nativeContentAdView.getImageView()).setImageDrawable(drawable);
            int height;
            // The field is copied before the local width below shadows it, so inside this block
            // width means the field minus 32; for example, 360 gives 328.
            int contentWidth = width;
            int width = contentWidth - 32;
            if (drawable.getIntrinsicHeight() != 0) {
                height = drawable.getIntrinsicHeight() * (width) / drawable.getIntrinsicWidth();
            } else {
                height = 150;
            }
            setImageSize(nativeContentAdView.getImageView(), width, height);
        }

        nativeContentAdView.setNativeAd(nativeContentAd);
    }

    /**
     * Any type other than GOOGLE_APP_INTALL is treated as a content ad, so the holder's root must
     * be the matching ad view or the cast throws.
     */
    private void bindLoadedAd(NativeAdInfo nativeAdInfo, NativeAdvancedAdViewHolder creative) {
        NativeAd nativeAd = nativeAdInfo.getGoogleAd();

        if (nativeAdInfo.getType() == NativeAdType.GOOGLE_APP_INTALL) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) nativeAd;
            NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) creative.itemView;
            bindAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView, useFullWidth);
        } else {
            NativeContentAd nativeContentAd = (NativeContentAd) nativeAd;
            NativeContentAdView nativeContentAdView = (NativeContentAdView) creative.itemView;
            bindContentAd(nativeContentAd, nativeContentAdView);

        }

        creative.container.setVisibility(View.VISIBLE);
        creative.adIndicator.setVisibility(View.GONE);

    }

    /**
     * Sets the width and height of a view, both given in dp.
     *
     * @param image
     * @param width  in Dp
     * @param height in Dp
     */
    public void setImageSize(View image, int width, int height) {
        // Expects the view to already have layout params. Example: 164 dp at a display density of
        // 2 becomes 328 px, and the cast truncates fractional pixels.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, image.getResources().getDisplayMetrics());
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, image.getResources().getDisplayMetrics());
        image.setLayoutParams(layoutParams);


    }

    public void bindAd(final NativeAdvancedAdViewHolder creative) {

        // Built from this binder's hash code, so the same binder asks the pool under the same tag
        // on each bind.
        String token = "tag:" + this.hashCode();
        adInfo = HamroNativeAdManagerFactory.getInstance().obtainAd(adRequest.getAdType(), adRequest.getAdUnitId(), token);
        if (adInfo.getGoogleAd() != null) {
            bindLoadedAd(adInfo, creative);
        } else {
            creative.container.setVisibility(View.GONE);
            creative.adIndicator.setVisibility(View.VISIBLE);

            // Only a loading ad gets a listener; for any other status with no ad the indicator
            // stays up and the content stays hidden.
            if (adInfo.getStatus() == NativeAdInfo.STATUS.LOADING) {
                adInfo.setListener(new NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(NativeAdInfo adInfo) {
                        NativeAdvancedAdBinder.this.bindLoadedAd(adInfo, creative);
                    }

                    @Override
                    public void onAdFailed(NativeAdInfo adInfo, int errorCode) {

                    }
                });
            }
        }

    }

    @Override
    public void prepare(BinderContext context) {


    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        bindAd((NativeAdvancedAdViewHolder) viewHolder);
    }

    @Override
    public void onViewRecycled() {
        // Clearing the listener first stops a load that completes later from binding into a holder
        // reused for another row; nulling adInfo makes a second call do nothing.
        if (adInfo != null) {
            adInfo.setListener(null);
            HamroNativeAdManagerFactory.getInstance().releaseAd(adInfo);
            adInfo = null;
        }
    }
}
