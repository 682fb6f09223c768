/*
 * Lays out one to three news items in a single recycler row and binds them. NewsBodyViewLayout
 * chooses among five layouts from the item count and the group's layout type, and NewsBodyView
 * gathers the news containers that layout holds. NewsBodyBinder.prepare does its work once per
 * binder and must precede bind. It derives dp image sizes from the column width and builds image
 * URLs, click listeners, age texts and colors into NewsBindItems. bind copies item i into
 * container i, and the view setters ignore indexes that have no container.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.HamroUtils;
import com.norvofen.Utilities;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.news.model.NewsItem;
import com.norvofen.news.model.NewsRowGroup;
import com.norvofen.news.service.NewsUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsListMultipleItemInColumnPartDefinition implements SinglePartDefinition<NewsRowGroup, NewsListMultipleItemInColumnPartDefinition.NewsBodyView> {
    /**
     * Used only to choose the layout; createBinder builds its binder from the group passed to it
     * instead.
     */
    private NewsRowGroup rowGroup;
    /**
     * Column width treated as dp, handed to each binder so it can size the images.
     */
    private final int width;

    public NewsListMultipleItemInColumnPartDefinition(NewsRowGroup newsRowGroup, int columnWidth) {
        this.width = columnWidth;
        this.rowGroup = newsRowGroup;
    }

    @Override
    public Binder<NewsBodyView> createBinder(NewsRowGroup newsRowGroup) {
        return new NewsBodyBinder(newsRowGroup, width);
    }

    @Override
    public ViewLayout<NewsBodyView> getViewLayout() {
        return new NewsBodyViewLayout(rowGroup);
    }

    /**
     * Values prepare computes per news item; an item's position in bindItems matches its position
     * in the row group.
     */
    private static class NewsBindItem {
        private String imageUrl;
        private int imageWidth;
        private int imageHeight;
        private int backgroundColor;
        private String publishTime;
        private View.OnClickListener clickListener;
        private int offset = 0;
    }

    /**
     * A field stays null when the container lacks that id; the helpers null-check most of them,
     * but root, image and timeView are used directly.
     */
    private static class NewsViewContainer {
        private View root;
        private ImageView image;
        private View mediaIndicator;
        private View similarIcon;
        private TextView similarCountView;
        private TextView categoryView;
        private TextView sourceView;
        private TextView timeView;
        private TextView title;
        private TextView summary;
        public View similarNewsContainer;
        private View instantIcon;
    }


    public static class NewsBodyViewLayout implements ViewLayout<NewsBodyView> {
        private NewsRowGroup rowGroup;

        public NewsBodyViewLayout(NewsRowGroup rowGroup) {
            this.rowGroup = rowGroup;
        }

        public NewsBodyView inflateView(Context context, ViewGroup viewGroup) {
            View view = LayoutInflater.from(context).inflate(getLayout(), viewGroup, false);
            return new NewsBodyView(view);
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup viewGroup) {
            return inflateView(context, viewGroup);
        }

        @Override
        public int getLayout() {
            // One item with SINGLE_ITEM_LARGE_IMAGE gives column_one_items, and with any other
            // type the small-image variant; two items give column_two_items; any other count, zero
            // or three or more, gives a three-item layout, the one-big variant when the type is
            // ONE_N_TWO_IMAGE.
            NewsRowGroup.LayoutType layout = rowGroup.getLayoutType();
            return rowGroup.getNews().size() == 1 ?
                    layout == NewsRowGroup.LayoutType.SINGLE_ITEM_LARGE_IMAGE ? R.layout.list_item_news_column_one_items : R.layout.list_item_news_column_one_items_small_image
                    : rowGroup.getNews().size() == 2 ? R.layout.list_item_news_column_two_items :
                    layout == NewsRowGroup.LayoutType.ONE_N_TWO_IMAGE ?
                            R.layout.list_item_news_column_three_items_one_big : R.layout.list_item_news_column_three_items;
        }
    }

    public static class NewsBodyView extends RecyclerView.ViewHolder {
        List<NewsViewContainer> containers = new ArrayList<>();

        public NewsBodyView(View view) {
            super(view);
            // The lookup order ties container index to item index, as long as no earlier container
            // id is missing.
            int[] rowIdentifier = {
                    R.id.news_container_1,
                    R.id.news_container_2,
                    R.id.news_container_3
            };
            for (int i = 0; i < rowIdentifier.length; i++) {
                View v = view.findViewById(rowIdentifier[i]);
                // Ids absent from the inflated layout are skipped, so containers holds only
                // existing containers.
                if (v == null) {
                    continue;
                }
                NewsViewContainer newsViewContainer = new NewsViewContainer();
                newsViewContainer.root = v;
                newsViewContainer.image = v.findViewById(R.id.imageView);
                newsViewContainer.sourceView = v.findViewById(R.id.sourceView);
                newsViewContainer.categoryView = v.findViewById(R.id.categoryView);
                newsViewContainer.similarCountView = v.findViewById(R.id.similarNewsCountView);
                newsViewContainer.similarNewsContainer = v.findViewById(R.id.similarNewsContainer);
                newsViewContainer.similarIcon = v.findViewById(R.id.similarNewsIconView);
                newsViewContainer.mediaIndicator = v.findViewById(R.id.mediaIndicatorView);
                newsViewContainer.timeView = v.findViewById(R.id.publishTimeView);
                newsViewContainer.title = v.findViewById(R.id.titleView);
                newsViewContainer.summary = v.findViewById(R.id.summaryView);
                newsViewContainer.instantIcon = v.findViewById(R.id.instantNewsIconView);
                containers.add(newsViewContainer);
            }
        }

        private void setClickListener(int i, android.view.View.OnClickListener listener) {
            if (i < containers.size()) {
                NewsViewContainer newsViewContainer = containers.get(i);
                newsViewContainer.root.setOnClickListener(listener);
            }
        }

        /**
         * Color.TRANSPARENT means no color, and clears the one a recycled view had.
         */
        public void setBackground(int i, int backgroundColor) {
            if (i < containers.size()) {
                NewsViewContainer newsViewContainer = containers.get(i);
                newsViewContainer.image.setBackgroundColor(backgroundColor);
            }
        }

        public void setImageSize(int i, int imageWidth, int imageHeight) {
            if (i < containers.size()) {
                NewsViewContainer newsViewContainer = containers.get(i);
                ViewGroup.LayoutParams layoutParams = newsViewContainer.image.getLayoutParams();
                // Sizes arrive in dp and are scaled by density, so 156 by 93 dp at density 3.0
                // becomes 468 by 279 px; this runs even when setImage has hidden the image.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth,
                        newsViewContainer.image.getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight,
                        newsViewContainer.image.getResources().getDisplayMetrics());

                newsViewContainer.image.setLayoutParams(layoutParams);

            }

        }

        public void setNews(int i, NewsItem news, int imageWidth, String publishTime) {
            if (i < containers.size()) {
                NewsViewContainer newsViewContainer = containers.get(i);
                if (newsViewContainer.sourceView != null) {
                    newsViewContainer.sourceView.setText(news.getSource());
                }
                if (newsViewContainer.title != null) {
                    newsViewContainer.title.setText(news.getTitle());
                }
                // For a publish time T the text is " • T", and when the instant icon is shown it
                // becomes " • T • ".
                String appendText = " \u2022 " + publishTime;
                if (newsViewContainer.instantIcon != null) {
                    // The full-display flag affects visibility and the trailing separator only
                    // when the container has the instant icon.
                    newsViewContainer.instantIcon.setVisibility(news.isDisplayedFullOnAndroid() ? View.VISIBLE : View.GONE);
                    if (news.isDisplayedFullOnAndroid()) {
                        appendText += " \u2022 ";
                    }
                }
                // timeView has no null check, so every container layout must include
                // publishTimeView.
                newsViewContainer.timeView.setText(appendText);
                if (newsViewContainer.summary != null) {
                    newsViewContainer.summary.setText(news.getTrimedSummary());
                }
                if (newsViewContainer.categoryView != null) {
                    String newsCategory = news.getCategory();
                    // A category of "NONE" is shown as empty text rather than as the literal word.
                    if ("NONE".equals(newsCategory)) {
                        newsCategory = "";
                    }
                    newsViewContainer.categoryView.setText(newsCategory);
                }
                setMediaIndicator(newsViewContainer, !TextUtils.isEmpty(news.getVideoURL()));
                // A count of 4 gives "4 similar" and shows both icon and label; a count of zero or
                // below, or a missing label view, hides them.
                if (newsViewContainer.similarCountView != null && news.getMaxSimilarNewsCountToShow() > 0) {
                    newsViewContainer.similarCountView.setText(news.getMaxSimilarNewsCountToShow() + " similar");
                    setSimilarNews(newsViewContainer, true);
                } else {
                    setSimilarNews(newsViewContainer, false);
                }
            }
        }

        public void setImage(int i, String imageurl) {
            if (i < containers.size()) {
                NewsViewContainer newsViewContainer = containers.get(i);
                // The URL is empty only for items with neither an image nor a video link, and
                // their image is then hidden.
                if (!TextUtils.isEmpty(imageurl)) {
                    Picasso picasso = CustomPicasso.INSTANCE.getPicasso(newsViewContainer.image.getContext());
                    // RGB_565 halves bitmap memory; the NewsItem.class tag groups these requests
                    // with the featured-story ones for pausing or cancelling.
                    picasso.load((imageurl)).priority(Picasso.Priority.LOW).tag(NewsItem.class).config(Bitmap.Config.RGB_565).into(newsViewContainer.image);
                    newsViewContainer.image.setVisibility(View.VISIBLE);
                } else {
                    newsViewContainer.image.setVisibility(View.GONE);
                }
            }
        }

        public void setMediaIndicator(NewsViewContainer newsViewContainer, boolean mediaIndicator) {
            if (newsViewContainer.mediaIndicator != null) {
                if (mediaIndicator) {
                    newsViewContainer.mediaIndicator.setVisibility(View.VISIBLE);
                } else {
                    newsViewContainer.mediaIndicator.setVisibility(View.GONE);
                }
            }

        }

        public void setSimilarNews(NewsViewContainer newsViewContainer, boolean similarNews) {
            // Visibility changes only when the container has the similar icon; similarCountView is
            // then used without a null check, so such a container needs both views.
            if (newsViewContainer.similarIcon != null) {
                if (similarNews) {
                    newsViewContainer.similarCountView.setVisibility(View.VISIBLE);
                    newsViewContainer.similarIcon.setVisibility(View.VISIBLE);
                } else {
                    newsViewContainer.similarCountView.setVisibility(View.GONE);
                    newsViewContainer.similarIcon.setVisibility(View.GONE);
                }
            }

        }
    }

    public static class NewsBodyBinder implements Binder<NewsBodyView> {

        List<NewsBindItem> bindItems;

        private boolean prepared = false;

        private NewsRowGroup rowGroup;
        private final int columnWidth;
        private final int maxNewsCount = 10;

        public NewsBodyBinder(NewsRowGroup rowGroup, int width) {
            this.rowGroup = rowGroup;
            this.columnWidth = width;
        }

        /**
         * Counts the true entries; {true, false} gives 1.
         */
        private static int countTrue(boolean[] args) {
            int count = 0;
            for (boolean arg : args) {
                if (arg) {
                    count++;
                }
            }
            return count;
        }

        public void bindNews(NewsBodyView newsBodyView) {
            // Iterates the group's items, so bindItems must have been filled by prepare for this
            // same group.
            for (int i = 0; i < rowGroup.getNews().size(); i++) {
                NewsItem newsItem = rowGroup.getNews().get(i);
                final NewsBindItem bindItem = bindItems.get(i);
                newsBodyView.setNews(i, newsItem, bindItem.offset, bindItem.publishTime);
                newsBodyView.setImage(i, bindItem.imageUrl);
                newsBodyView.setClickListener(i, bindItem.clickListener);
                // Sizing runs after setImage for every index, whether or not the image is shown.
                newsBodyView.setImageSize(i, bindItem.imageWidth, bindItem.imageHeight);
                newsBodyView.setBackground(i,bindItem.backgroundColor);

            }
        }

        @Override
        public void bind(NewsBodyView newsBodyView) {
            bindNews(newsBodyView);
        }

        @Override
        public void onViewRecycled() {

        }

        @Override
        public void prepare(final BinderContext binderContext) {
            // Later prepare calls keep the items built the first time.
            if (!prepared) {
                if (Utilities.isNetworkAvailable(FreeKickApplication.getInstance())) {
                }
                bindItems = new ArrayList<>(rowGroup.getNews().size());
                final int columnMargin = 8;
                final int columnPadding = 16;
                final int newsItemsInRow = rowGroup.getNews().size();
                int width = 0, height = 0;

                NewsRowGroup.LayoutType layoutType = rowGroup.getLayoutType();
                // Space left after padding and between-item margins, split evenly: columnWidth 360
                // with two items gives (360 - (16 + 32)) / 2 = 156 wide and 93 high; with no items
                // the integer division throws ArithmeticException.
                int multiImageWidth = (columnWidth - (columnMargin * 2 * (newsItemsInRow - 1) + columnPadding * 2)) / (newsItemsInRow);
                int multiImageHeight = (int) (multiImageWidth * 0.6);
                int bigImageWidth = 0;
                int bigImageHeight = 0;
                if (newsItemsInRow == 1) {
                    if (layoutType == NewsRowGroup.LayoutType.SINGLE_ITEM_LARGE_IMAGE) {
                        // Full width minus padding at a 0.6 ratio: columnWidth 360 gives 328 by
                        // 196.
                        width = columnWidth - (columnPadding * 2);
                        height = (int) (width * 0.6);
                    } else {
                        width = columnWidth - (columnPadding * 2) - 120;
                        height = 100;
                        // Single-item rows of any other type end with a fixed 120 by 100 dp image.
                        width = 120;
                    }
                } else if (newsItemsInRow == 3) {
                    // Two thirds of the width left after padding and one margin pair: columnWidth
                    // 360 gives (360 - 32 - 16) * 2 / 3 = 208.
                    bigImageWidth = (columnWidth - (columnPadding * 2) - (columnMargin * 2)) * 2 / 3;
                    if (layoutType == NewsRowGroup.LayoutType.ONE_N_TWO_IMAGE) {
                        // the big image gets shorter the fewer images the two small items show
                        int imagePositionCount = countTrue(new boolean[]{
                                !TextUtils.isEmpty(rowGroup.getNews().get(1).getImage_url()),
                                !TextUtils.isEmpty(rowGroup.getNews().get(2).getImage_url())
                        });
                        float adjustPercentage = 1;
                        // With columnWidth 360 the big image is 208 high when both small items
                        // have images, 145 with one and 104 with none.
                        if (imagePositionCount == 1) {
                            adjustPercentage = 0.7f;
                        } else if (imagePositionCount == 0) {
                            adjustPercentage = 0.5f;
                        }
                        bigImageHeight = (int) (bigImageWidth * adjustPercentage);
                        // Small items take a third of the padded width less one margin: (360 - 32)
                        // / 3 - 8 = 101 wide and 60 high.
                        width = (columnWidth - (columnPadding * 2)) / 3 - columnMargin;
                        height = (int) (width * 0.6);
                    }else {
                        // Three items in any other layout type share the width equally, so 360
                        // gives (360 - 64) / 3 = 98 by 58, and no item gets the big size.
                        width = multiImageWidth;
                        height = multiImageHeight;
                    }
                } else {
                    width = multiImageWidth;
                    height = multiImageHeight;
                }
                for (final NewsItem newsItem : rowGroup.getNews()) {
                    NewsBindItem newsBindItem = new NewsBindItem();
                    int imageWidth;
                    int imageHeight;
                    // the first item of a one-and-two row shows the big image
                    if (newsItemsInRow == 3 && bindItems.size() == 0
                            && this.rowGroup.getLayoutType() == NewsRowGroup.LayoutType.ONE_N_TWO_IMAGE) {
                        imageWidth = bigImageWidth;
                        imageHeight = bigImageHeight;
                    } else {
                        imageWidth = width;
                        imageHeight = height;
                    }
                    newsBindItem.imageWidth = imageWidth;
                    newsBindItem.imageHeight = imageHeight;
                    String imageUrl = newsItem.getImage_url();
                    if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(newsItem.getVideoURL())) {
                        // A video item without an image falls back to a thumbnail URL built from
                        // its video link.
                        imageUrl = HamroUtils.getVideoThumbnailUrl(newsItem.getVideoURL());
                    }
                    // When no URL is found, imageUrl stays null and setImage hides the image.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // The image is requested at the pixel size of the item's dp dimensions, so
                        // the download matches the laid-out view.
                        newsBindItem.imageUrl = ImageURLGenerator.getImageUrl(imageUrl, Utilities.dpToPx(imageWidth), Utilities.dpToPx(imageHeight), Utilities.dpToPx(0), false);
                    }else
                    {
                        if (newsItemsInRow ==1){
                            int fullWidth = columnWidth - (columnPadding * 2);
                        }
                    }

                    newsBindItem.clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            extras.putString("action", "viewDetail");
                            extras.putLong("newsId", newsItem.getId());
                            // Unlike featured stories, the row group and the item id go to the
                            // adaptor with action "viewDetail".
                            binderContext.getAdaptor().onRowClick(rowGroup, v, extras);
                        }
                    };

                    // The age counts from the last update time, and because prepare runs once,
                    // every later bind shows the age computed then.
                    long age = NewsUtil.secondsSince(newsItem.getLastUpdate());
                    newsBindItem.publishTime = NewsUtil.toShortAge(age);

                    // The item is already listed; the color set below still reaches it through the
                    // same object.
                    bindItems.add(newsBindItem);
                    String color = newsItem.getBackgroundColor();
                    if(!TextUtils.isEmpty(color))
                    {
                        try {
                            newsBindItem.backgroundColor = Color.parseColor(color);
                        } catch (IllegalArgumentException e) {
                            // A color string that parseColor does not recognise counts as none.
                            newsBindItem.backgroundColor = Color.TRANSPARENT;
                        }
                    }
                    else
                    {
                        newsBindItem.backgroundColor = Color.TRANSPARENT;
                    }

                }
                // Set only after every item is built.
                prepared = true;
            }
        }
    }
}
