/*
 * Shows a swipeable gallery of images whose list arrives as a JSON string in the "images" intent
 * extra and is parsed by Gson into ImageModel objects. The pager adapter builds one
 * GalleryViewerFragment per image from its URL only. The activity listens for page changes and,
 * through showImage, rewrites the title counter, caption and call-to-action for the selected page.
 * The call-to-action is shared by every page: it opens the deeplink extra if set, else the link
 * extra through an in-app browser URI. The list and base title must be set before the adapter is
 * attached and showImage first runs.
 */
package com.norvofen.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norvofen.football.R;
import com.norvofen.fragments.GalleryViewerFragment;
import com.norvofen.library.util.LogUtils;

import java.util.List;

public class GalleryViewerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private MyAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Parsed once in onCreate and read by both the adapter and showImage.
     */
    private List<ImageModel> images;
    /**
     * Base title from the "title" extra, or else the "site" extra; showImage puts a page counter
     * in front of it.
     */
    private String title;
    /**
     * These three extras are the same for every page; an empty or null value hides the button
     * (text) or skips that target (URLs).
     */
    private String callToActionText;
    private String linkUrl;
    private String deeplinkUrl;
    private TextView captionView;
    private Button callToActionButton;
    private View captionContainer;

    /**
     * One gallery entry as read from the JSON array; Gson sets the fields directly by reflection,
     * and the constructor is for building entries in code.
     */
    public static class ImageModel {
        // JSON keys are "a" and "b"
        @SerializedName("a")
        private String imageUrl;
        @SerializedName("b")
        private String caption;

        public ImageModel(String imageUrl, String caption) {
            this.imageUrl = imageUrl;
            this.caption = caption;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCaption() {
            return caption;
        }
    }

    /**
     * As a FragmentPagerAdapter it keeps created fragments in the FragmentManager, so getItem runs
     * only when a page's fragment does not exist yet.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        List<ImageModel> images;

        public MyAdapter(FragmentManager fragmentManager, List<ImageModel> images) {
            super(fragmentManager);
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Fragment getItem(int position) {
            ImageModel image = images.get(position);
            LogUtils.log("GalleryViewer", "image url 1 = " + image.getImageUrl());
            GalleryViewerFragment fragment = new GalleryViewerFragment();
            String imageUrl = image.getImageUrl();

            LogUtils.log("GalleryViewer", "image url 2= " + imageUrl);
            // The fragment gets only the URL; the caption is shown by the activity's own views in
            // showImage.
            fragment.setImageUrl(imageUrl);
            return fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the default label until the real title from the extras is set further down.
        setTitle("");
        setContentView(R.layout.activity_gallery_viewer);
        Toolbar toolbar = findViewById(com.norvofen.library.R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The white-tinted clear icon replaces the up arrow so the up button reads as close;
            // pressing it finishes via onOptionsItemSelected.
            Drawable clearCloseIcon = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
            clearCloseIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(clearCloseIcon);
        }

        viewPager = findViewById(R.id.viewPager);
        captionView = findViewById(R.id.caption);
        callToActionButton = findViewById(R.id.callToAction);
        captionContainer = findViewById(R.id.captionContainer);
        String imagesString = getIntent().getStringExtra("images");
        if (TextUtils.isEmpty(imagesString)) {
            LogUtils.d("GalleryViewer", "Set getIntent().getStringExtra(\"card\")");
            finish();
        }
        // The anonymous TypeToken subclass keeps the generic type List<ImageModel>, so Gson builds
        // ImageModel elements rather than generic maps.
        images = new Gson().fromJson(imagesString, new TypeToken<List<ImageModel>>() {
        }.getType());

        // A null parse result ends the activity before the adapter or showImage can touch the
        // list; the return keeps onCreate from going on.
        if (images == null) {
            LogUtils.d("GalleryViewer", "No images to show");
            finish();
            return;
        }

        String source = getIntent().getStringExtra("site");
        title = getIntent().getStringExtra("title");
        // An empty or missing "title" extra falls back to the "site" extra, which may itself be
        // null.
        if (TextUtils.isEmpty(title)) {
            title = source;
        }
        callToActionText = getIntent().getStringExtra("callToAction");
        linkUrl = getIntent().getStringExtra("link");
        deeplinkUrl = getIntent().getStringExtra("deeplink");

        setTitle(title);
        pagerAdapter = new MyAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // setCurrentItem does not report a selection when the target is already the current page
        // (for example position 0), so showImage is called directly to fill the first page's title
        // and caption.
        int currentPage = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(currentPage);
        showImage(currentPage);
    }

    private void showImage(int position) {
        // Out-of-range positions are ignored: with 3 images, position 3 returns and leaves the
        // views as they were.
        if (images == null || images.size() <= position) {
            return;
        }
        // With 3 images, position 0 and base title "Goals", the title becomes "1/3 - Goals".
        setTitle((position + 1) + "/" + images.size() + " - " + title);
        ImageModel image = images.get(position);
        //for caption
        captionView.setVisibility(TextUtils.isEmpty(image.getCaption()) ? View.GONE : View.VISIBLE);
        captionView.setText(image.getCaption());

        //for call to action
        boolean callToActionVisisble = !TextUtils.isEmpty(callToActionText);
        callToActionButton.setVisibility(callToActionVisisble ? View.VISIBLE : View.GONE);
        if (callToActionVisisble) {
            callToActionButton.setText(callToActionText);
            // A new listener is set on every page change; it reads the link fields when clicked,
            // not when built.
            callToActionButton.setOnClickListener(createCallToActionListener(callToActionButton));
        }

        // The container hides only when both the caption and the button are hidden; either one
        // alone keeps it visible.
        if (TextUtils.isEmpty(image.getCaption()) && !callToActionVisisble) {
            captionContainer.setVisibility(View.GONE);
        } else {
            captionContainer.setVisibility(View.VISIBLE);
        }
    }

    protected View.OnClickListener createCallToActionListener(final View button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // The deeplink wins over the link; a link alone is appended as raw text to the
                // browser_standalone URI and tagged with medium "card_gallery". With neither set,
                // the click does nothing.
                if (!TextUtils.isEmpty(deeplinkUrl)) {
                    Uri uri = Uri.parse(deeplinkUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                } else if (!TextUtils.isEmpty(linkUrl)) {
                    Uri uri = Uri.parse("norvofen://app/browser_standalone/" + linkUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("medium", "card_gallery");
                }
                if (intent != null) {
                    v.getContext().startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        showImage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up/close button ends the activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
