/*
 * Shows one image full screen in a zoomable PhotoView, loaded through the shared Picasso instance,
 * with a loading indicator until the load ends. The URL must be set with setImageUrl before the
 * view is created, and it is kept across recreation in the saved state under imageURL.
 */
package com.norvofen.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.norvofen.football.R;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.util.CustomPicasso;
import com.squareup.picasso.Callback;

public class GalleryViewerFragment extends BaseFragment {
    private ProgressBar loadingIndicator;
    private PhotoView photoView;
    private String imageUrl;

    /**
     * Hides the indicator on success and on failure alike; the activity check skips callbacks that
     * arrive after the fragment has left its activity.
     */
    private void loadImage(PhotoView imageView, String imageUrl) {
        CustomPicasso.INSTANCE.getPicasso(getActivity()).load(imageUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                if (getActivity() != null) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getFragmentTrackingName() {
        return "CardsImageViewer";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the URL that onSaveInstanceState wrote under the same key.
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("imageURL");
        }

        View view = inflater.inflate(R.layout.fragment_gallery_viewer, container, false);
        photoView = view.findViewById(R.id.image);
        loadingIndicator = view.findViewById(R.id.loading);

        // The transition name is built from the URL (photo_ followed by the URL), so a shared
        // element transition can match this view to the same image elsewhere; the transparent
        // drawable shows until Picasso delivers the image.
        ViewCompat.setTransitionName(photoView, "photo_" + imageUrl);
        photoView.setImageResource(R.drawable.transparent_background);
        loadImage(photoView, imageUrl);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageURL", imageUrl);
    }
}
