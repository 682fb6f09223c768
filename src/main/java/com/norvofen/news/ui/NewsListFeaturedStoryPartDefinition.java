/*
 * Shows featured stories as one recycler row with one or two story slots. The part definition
 * passes the same story list to FeaturedStoryViewLayout and to StoryBinder. The layout picks the
 * one-slot layout for exactly one story and the two-slot layout otherwise. FeaturedStoryView
 * collects whichever slot containers the inflated layout has. StoryBinder.prepare must run before
 * bind: it turns each story into a StoryBindItem holding a sized image URL, a click listener, an
 * age text and a parsed color, and bind then pushes item i into slot i.
 */
package com.norvofen.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.Utilities;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.news.model.FeaturedStory;
import com.norvofen.news.model.NewsItem;
import com.norvofen.news.model.NewsRowGroup;
import com.norvofen.news.service.NewsUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsListFeaturedStoryPartDefinition implements SinglePartDefinition<NewsRowGroup, NewsListFeaturedStoryPartDefinition.FeaturedStoryView> {

    /**
     * Handed on as is, not copied, to each binder and layout, so they all read this same list.
     */
    private final List<FeaturedStory> storyList;

    public NewsListFeaturedStoryPartDefinition(List<FeaturedStory> storyList) {
        this.storyList = storyList;
    }

    @Override
    public Binder<FeaturedStoryView> createBinder(NewsRowGroup newsRowGroup) {
        // The row group argument is not used; the binder works only from the story list given to
        // the constructor.
        return new StoryBinder(storyList);
    }

    @Override
    public ViewLayout<FeaturedStoryView> getViewLayout() {
        return new FeaturedStoryViewLayout(storyList);
    }

    /**
     * Per-story values that prepare computes once, so that bind only copies them into views; an
     * item's index in bindItems matches its story's index in the list.
     */
    private static class StoryBindItem {
        private String imageUrl;
        private int imageWidth;
        private int imageHeight;
        private String publishTime;
        private View.OnClickListener clickListener;
        private int backgroundColor;
    }


    /**
     * Views of one story slot; a field stays null when the slot's layout lacks that id, and
     * setStory checks the optional text fields for that.
     */
    private static class StoryViewContainer {
        private View root;
        private ImageView image;
        private TextView siteView;
        private View mediaIndicator;
        private TextView timeView;
        private TextView title;
        private TextView subtitle;
        private TextView description;
        private Button callToActionView;
    }


    public static class FeaturedStoryViewLayout implements ViewLayout<FeaturedStoryView> {
        private final List<FeaturedStory> stories;

        public FeaturedStoryViewLayout(List<FeaturedStory> stories) {
            this.stories = stories;
        }

        public FeaturedStoryView inflateView(Context context, ViewGroup viewGroup) {
            View view = LayoutInflater.from(context).inflate(getLayout(), viewGroup, false);
            return new FeaturedStoryView(view);
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup viewGroup) {
            return inflateView(context, viewGroup);
        }

        @Override
        public int getLayout() {
            // One story gives the single-slot layout; any other count, zero or three included,
            // gives the two-slot layout, whose slots then cap how many stories appear.
            return stories.size() == 1 ? R.layout.list_item_news_featured_story_one_item :
                    R.layout.list_item_news_featured_story_two_items;
        }
    }

    public static class FeaturedStoryView extends RecyclerView.ViewHolder {
        List<StoryViewContainer> containers = new ArrayList<>();

        public FeaturedStoryView(View view) {
            super(view);
            // Slots are looked up in this order, so container i matches story i as long as no
            // earlier slot id is missing from the layout.
            int[] rowIdentifier = {
                    R.id.story_container_1,
                    R.id.story_container_2
            };
            for (int i = 0; i < rowIdentifier.length; i++) {
                View v = view.findViewById(rowIdentifier[i]);
                // A slot id absent from the inflated layout is skipped, so containers holds only
                // the slots that exist.
                if (v == null) {
                    continue;
                }
                StoryViewContainer storyViewContainer = new StoryViewContainer();
                storyViewContainer.root = v;
                storyViewContainer.image = v.findViewById(R.id.imageView);
                storyViewContainer.siteView = v.findViewById(R.id.siteView);
                storyViewContainer.callToActionView = v.findViewById(R.id.callToAction);
                storyViewContainer.mediaIndicator = v.findViewById(R.id.mediaIndicatorView);
                storyViewContainer.timeView = v.findViewById(R.id.publishTimeView);
                storyViewContainer.title = v.findViewById(R.id.titleView);
                storyViewContainer.subtitle = v.findViewById(R.id.subtitleView);
                storyViewContainer.description = v.findViewById(R.id.descriptionView);
                containers.add(storyViewContainer);
            }
        }

        private void setClickListener(int i, View.OnClickListener clickListener) {
            // Indexes past the found slots are ignored, so a third story, or a second one in a
            // one-slot layout, is silently not shown.
            if (i < containers.size()) {
                StoryViewContainer storyViewContainer = containers.get(i);
                storyViewContainer.root.setOnClickListener(clickListener);
            }
        }

        public void setBackground(int i, int backgroundColor) {
            // Color.TRANSPARENT means no color, and clears the one a recycled view had.
            if (i < containers.size()) {
                StoryViewContainer storyViewContainer = containers.get(i);
                // The color is set on the image view, not on the slot root.
                storyViewContainer.image.setBackgroundColor(backgroundColor);
            }
        }

        public void setImage(int i, int width, int height, String imageUrl) {
            if (i < containers.size()) {
                StoryViewContainer storyViewContainer = containers.get(i);
                // An empty URL hides the image with GONE, so a recycled holder does not keep
                // showing the previous story's bitmap.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso picasso = CustomPicasso.INSTANCE.getPicasso(storyViewContainer.image.getContext());
                    // RGB_565 drops alpha and uses half the memory of ARGB_8888; the
                    // NewsItem.class tag lets Picasso pause or cancel all requests carrying that
                    // tag together.
                    picasso.load((imageUrl)).priority(Picasso.Priority.LOW).tag(NewsItem.class).config(Bitmap.Config.RGB_565).into(storyViewContainer.image);
                    storyViewContainer.image.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = storyViewContainer.image.getLayoutParams();

                    // Width and height arrive in dp and are scaled by display density, then
                    // truncated: 80 dp becomes 160 px at density 2.0 and 120 px at density 1.5.
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                            storyViewContainer.image.getResources().getDisplayMetrics());
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                            storyViewContainer.image.getResources().getDisplayMetrics());

                    storyViewContainer.image.setLayoutParams(layoutParams);
                } else {
                    storyViewContainer.image.setVisibility(View.GONE);
                }
            }
        }

        public void setStory(int i, FeaturedStory story) {
            if (i < containers.size()) {
                StoryViewContainer storyViewContainer = containers.get(i);
                if (storyViewContainer.siteView != null) {
                    storyViewContainer.siteView.setText(story.getSite());
                }
                if (storyViewContainer.title != null) {
                    storyViewContainer.title.setText(story.getTitle());
                }
                if (storyViewContainer.description != null) {
                    // Description, subtitle and button are each shown only when the story has a
                    // non-empty call-to-action; without one, all three are GONE even if
                    // description or subtitle text exists.
                    if(!TextUtils.isEmpty(story.getCallToAction()))
                    {
                        storyViewContainer.description.setText(story.getDescription());
                        storyViewContainer.description.setVisibility(View.VISIBLE);
                    }else
                        storyViewContainer.description.setVisibility(View.GONE);
                }
                if (storyViewContainer.subtitle != null) {
                    if(!TextUtils.isEmpty(story.getCallToAction()))
                    {
                        storyViewContainer.subtitle.setText(story.getSubTitle());
                        storyViewContainer.subtitle.setVisibility(View.VISIBLE);
                    }else
                        storyViewContainer.subtitle.setVisibility(View.GONE);
                }
                if (storyViewContainer.callToActionView != null) {
                    if(!TextUtils.isEmpty(story.getCallToAction()))
                    {
                        storyViewContainer.callToActionView.setText(story.getCallToAction());
                        storyViewContainer.callToActionView.setVisibility(View.VISIBLE);
                    }else
                        storyViewContainer.callToActionView.setVisibility(View.GONE);

                }
            }
        }

        public void setPublishTime(int i, String publishTime) {
            if (i < containers.size()) {
                StoryViewContainer storyViewContainer = containers.get(i);
                // timeView is used without a null check, unlike the text fields in setStory, so
                // every slot layout must contain publishTimeView.
                storyViewContainer.timeView.setText(publishTime);
            }
        }
    }

    public static class StoryBinder implements Binder<FeaturedStoryView> {

        /**
         * Null until prepare runs; bind reads one item per story from it, so prepare must come
         * first.
         */
        List<StoryBindItem> bindItems;

        private boolean prepared = false;

        List<FeaturedStory> stories;

        public StoryBinder(List<FeaturedStory> stories) {
            this.stories = stories;
        }

        public void bindStories(FeaturedStoryView storyView) {

            // Loops over stories rather than containers, so bindItems must hold at least as many
            // items as there are stories.
            for (int i = 0; i < stories.size(); i++) {
                FeaturedStory story = stories.get(i);
                final StoryBindItem bindItem = bindItems.get(i);
                storyView.setStory(i, story);
                storyView.setImage(i, bindItem.imageWidth, bindItem.imageHeight, bindItem.imageUrl);
                storyView.setClickListener(i, bindItem.clickListener);
                storyView.setPublishTime(i, bindItem.publishTime);
                // Each slot gets its own story's color.
                storyView.setBackground(i,bindItem.backgroundColor);
            }
        }

        @Override
        public void bind(FeaturedStoryView storyView) {
            bindStories(storyView);
        }

        @Override
        public void onViewRecycled() {

        }

        @Override
        public void prepare(final BinderContext binderContext) {
            if (!prepared) {
                prepared = true;
            }
            // Every featured image is requested and laid out at a fixed 80 by 80 dp.
            final int width = 80;
            final int height = 80;

            // Rebuilt on every prepare call, replacing any items from an earlier call.
            bindItems = new ArrayList<>(stories.size());
            for (final FeaturedStory story : stories) {
                StoryBindItem storyBindItem = new StoryBindItem();
                storyBindItem.imageWidth = width;
                storyBindItem.imageHeight = height;
                String imageUrl = story.getImageURL();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The image URL is rewritten to request the 80-dp size passed through
                    // Utilities.dpToPx, so the download fits the slot.
                    imageUrl = ImageURLGenerator.getImageUrl(imageUrl, Utilities.dpToPx(width), Utilities.dpToPx(height), false);
                }
                storyBindItem.imageUrl = imageUrl;

                storyBindItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString("action", "click");
                        extras.putString("deeplink", story.getDeeplink());
                        extras.putString("link", story.getLink());
                        // The row argument is null, so the adaptor gets the story only through the
                        // action, deeplink and link extras.
                        binderContext.getAdaptor().onRowClick(null, v, extras);
                    }
                };

                // The age is measured when prepare runs, so the text stays as computed until
                // prepare is called again.
                long age = NewsUtil.secondsSince(story.getPublishedDate());
                storyBindItem.publishTime = NewsUtil.toShortAge(age);

                // The item is already in the list; the color set below still reaches it, because
                // the list holds this same object.
                bindItems.add(storyBindItem);
                String color = story.getBackgroundColor();
                if(!TextUtils.isEmpty(color))
                {
                    try {
                        storyBindItem.backgroundColor = Color.parseColor(color);
                    } catch (IllegalArgumentException e) {
                        // A color string that parseColor does not recognise counts as none.
                        storyBindItem.backgroundColor = Color.TRANSPARENT;
                    }
                }
                else
                {
                    // An empty color string gets the same transparent value as an unparseable one.
                    storyBindItem.backgroundColor = Color.TRANSPARENT;
                }


            }
        }
    }
}
