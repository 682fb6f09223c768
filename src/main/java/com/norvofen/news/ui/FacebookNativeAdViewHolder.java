/*
 * Holds the views of a Facebook native ad row and fills them from a NativeAd. The constructor
 * looks up every view once. bindNativeAd detaches the ad from earlier views, sets the icon, the
 * texts and the AdChoices view, and sizes the media view from the cover image. It then registers
 * the button and media view for clicks. FacebookNativeAdBinder calls it once the pooled ad has
 * loaded.
 */
package com.norvofen.news.ui;

import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.norvofen.HamroUtils;

import java.util.Arrays;
import java.util.List;

public class FacebookNativeAdViewHolder extends RecyclerView.ViewHolder {
    public View container;
    public View adIndicator;
    ImageView iconView;
    TextView titleView;
    TextView bodyView;
    MediaView mediaView;
    TextView socialContextView;
    Button ctaButton;
    ViewGroup adChoiceContainer;

    /**
     * The row width given by the caller; the media view is sized to it minus 32.
     */
    final int availableWidth;

    public FacebookNativeAdViewHolder(View itemView, int totalWidth) {
        super(itemView);
        availableWidth = totalWidth;
        // The container id is read from the imported R, the indicator and AdChoices slot from the
        // library's R, and the ad assets from the app's R.
        container = itemView.findViewById(R.id.container);
        adIndicator = itemView.findViewById(com.norvofen.library.R.id.adIndicator);
        iconView = itemView.findViewById(com.norvofen.football.R.id.nativeAdIcon);
        titleView = itemView.findViewById(com.norvofen.football.R.id.nativeAdTitle);
        bodyView = itemView.findViewById(com.norvofen.football.R.id.nativeAdBody);
        mediaView = itemView.findViewById(com.norvofen.football.R.id.nativeAdMedia);
        socialContextView = itemView.findViewById(com.norvofen.football.R.id.nativeAdSocialContext);
        ctaButton = itemView.findViewById(com.norvofen.football.R.id.nativeAdCallToAction);
        adChoiceContainer = itemView.findViewById(com.norvofen.library.R.id.adChoice);
    }

    /*
    * Client code should call this method to bind data to UI elements.
    */
    public void bindNativeAd(NativeAd nativeAd, AdChoicesView adChoicesView) {
        // Runs first so a pooled ad registered on another row is released from it before this row
        // is registered at the end.
        nativeAd.unregisterView();

        if (nativeAd != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
        }

        // The AdChoicesView is shared with earlier binds through NativeAdInfo and may still sit in
        // another row; Android refuses to add a view that already has a parent, so the old parent
        // is emptied first.
        if (adChoicesView.getParent() != null) {
            ((ViewGroup) adChoicesView.getParent()).removeAllViews();
        }
        // Clearing this slot drops any AdChoicesView from a different ad bound earlier to this
        // holder.
        adChoiceContainer.removeAllViews();
        adChoiceContainer.addView(adChoicesView);

        // Set the Text.
        socialContextView.setText(nativeAd.getAdSocialContext());
        ctaButton.setText(nativeAd.getAdCallToAction());
        ctaButton.setVisibility(View.VISIBLE);

        titleView.setText(nativeAd.getAdTitle());
        bodyView.setText(nativeAd.getAdBody());

        // Size the media view from the image's aspect ratio, capped at 250.
        mediaView.setNativeAd(nativeAd);
        NativeAd.Image image = nativeAd.getAdCoverImage();

        // Example: availableWidth 360 gives width 328. If the image is 200 wide and 100 high,
        // height is 100 * 328 / 200 = 164. When its width is 0 the height stays 150.
        int width = availableWidth - 32;
        int height = 150;
        if (image.getWidth() != 0) {
            height = image.getHeight() * (width) / image.getWidth();
        }
        if (height > 250) {
            height = 250;
        }

        HamroUtils.setViewSize(mediaView, width, height);

        // Only the button and media view respond to clicks; the title, body and icon are not
        // registered.
        List<View> clickableViews = Arrays.asList(ctaButton, mediaView);


        // Register the call-to-action button and media view as clickable.
        nativeAd.registerViewForInteraction(itemView, clickableViews);


    }
}
