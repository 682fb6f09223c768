/*
 * Renders a related-news card for one NewsItem inside an instant article and reports taps on it.
 * The binder pulls the NewsItem out of the component when it is built and creates a click listener
 * once in prepare. On each bind the holder fills in the source, title, summary, category,
 * similar-count and age text, and loads the thumbnail with Picasso. A tap anywhere on the card
 * goes to the adaptor's onRowClick with action "similarNewsItemClick". The thumbnail id comes from
 * the library's R class and every other id from the app's R.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.Utilities;
import com.norvofen.library.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.news.model.NewsItem;
import com.norvofen.news.service.NewsUtil;
import com.squareup.picasso.Picasso;

public class SimilarNewsComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    /**
     * Fixed at construction. The binder reads it only once, through getNewsItem, when the binder
     * is created.
     */
    private final NewsItem newsItem;

    public SimilarNewsComponent(NewsItem newsItem) {
        this.newsItem = newsItem;
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        return new ComponentDefinition();
    }

    public static class ComponentDefinition implements SinglePartDefinition<NewsComponent,  ComponentDefinition.ComponentViewHolder> {

        @Override
        public ComponentBinder createBinder(NewsComponent component) {
            return new ComponentBinder(component);
        }

        @Override
        public ViewLayout<ComponentViewHolder> getViewLayout() {
            return new ComponentViewLayout();
        }

        public static class ComponentViewLayout implements ViewLayout<ComponentViewHolder>{
            @Override
            public ComponentViewHolder createLayout(Context context, ViewGroup parent) {
                return inflateHolder(context, parent);
            }

            public ComponentViewHolder inflateHolder(Context context, ViewGroup parent){
                View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                return new ComponentViewHolder(view);
            }

            @Override
            public int getLayout() {
                return com.norvofen.football.R.layout.layout_inews_similar;
            }
        }

        public static class ComponentBinder implements Binder<ComponentViewHolder> {
            public NewsComponent component;
            private View.OnClickListener clickListener;
            public NewsItem newsItem;
            private boolean prepared = false;

            public ComponentBinder(NewsComponent component) {
                this.component = component;
                // The cast ties this binder to SimilarNewsComponent, so any other component fails
                // with ClassCastException as soon as the binder is made.
                newsItem = ((SimilarNewsComponent) component).getNewsItem();
            }

            @Override
            public void prepare(final BinderContext binderContext) {
                // Only the first prepare builds the listener, and it captures that first
                // BinderContext. prepare must come before bind, or setClickListener receives null.
                if (!prepared){
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("action","similarNewsItemClick");
                            binderContext.getAdaptor().onRowClick(component,v, bundle);
                        }
                    };
                }
                prepared = true;
            }

            public void bindContent(ComponentViewHolder holder){
                holder.bindNewsItem(newsItem);
                holder.setClickListener(clickListener);
            }

            @Override
            public void bind(ComponentViewHolder holder) {
                bindContent(holder);
            }

            @Override
            public void onViewRecycled() {
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView sourceView;
            public TextView categoryView;
            public TextView similarCountView;
            public View similarContainer;
            public View similarIconView;
            public TextView publishTimeView;
            public TextView titleView;
            public TextView summaryView;
            public View rootView;
            public View instantIconView;

            public ComponentViewHolder(View itemView) {
                super(itemView);
                rootView =  itemView;
                thumbnail = itemView.findViewById(R.id.imageView);
                sourceView = itemView.findViewById(com.norvofen.football.R.id.sourceView);
                categoryView = itemView.findViewById(com.norvofen.football.R.id.categoryView);
                similarCountView = itemView.findViewById(com.norvofen.football.R.id.similarNewsCountView);
                similarContainer = itemView.findViewById(com.norvofen.football.R.id.similarNewsContainer);
                similarIconView = itemView.findViewById(com.norvofen.football.R.id.similarNewsIconView);
                publishTimeView = itemView.findViewById(com.norvofen.football.R.id.publishTimeView);
                titleView = itemView.findViewById(com.norvofen.football.R.id.titleView);
                summaryView = itemView.findViewById(com.norvofen.football.R.id.summaryView);
                instantIconView = itemView.findViewById(com.norvofen.football.R.id.instantNewsIconView);
            }

            public void setClickListener(View.OnClickListener clickListener){
                // The listener is set on the card's root view, so a tap anywhere on the card
                // counts, and the root is the view passed on to onRowClick.
                rootView.setOnClickListener(clickListener);
            }

            public void bindNewsItem(NewsItem newsItem){
                sourceView.setText(newsItem.getSource());
                titleView.setText(newsItem.getTitle());

                // Follows isDisplayedFullOnAndroid, the same flag that appends a trailing bullet
                // to the age text further down.
                instantIconView.setVisibility(newsItem.isDisplayedFullOnAndroid() ? View.VISIBLE : View.GONE);
                summaryView.setText(newsItem.getSummary());

                String imageUrlString = newsItem.getImage_url();
                // With no image URL the thumbnail is hidden, no load starts and the background
                // color is not set.
                if(!TextUtils.isEmpty(imageUrlString)){
                    if (!TextUtils.isEmpty(newsItem.getBackgroundColor())){
                        // The color string must be in a form Color.parseColor accepts, such as
                        // "#RRGGBB". Any other string counts as no color.
                        try {
                            thumbnail.setBackgroundColor(Color.parseColor(newsItem.getBackgroundColor()));
                        } catch (IllegalArgumentException e) {
                            thumbnail.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    // Requests an image of 120 by 100 dp, converted to pixels by Utilities.dpToPx.
                    // LOW priority lets other Picasso requests go first. RGB_565 stores 2 bytes
                    // per pixel with no alpha channel, half the memory of ARGB_8888.
                    CustomPicasso.INSTANCE.getPicasso(thumbnail.getContext())
                            .load(ImageURLGenerator.getImageUrl(imageUrlString, Utilities.dpToPx(120), Utilities.dpToPx(100),true))
                            .priority(Picasso.Priority.LOW)
                            .config(Bitmap.Config.RGB_565)
                            .into(thumbnail);
                    thumbnail.setVisibility(View.VISIBLE);
                }else {
                    thumbnail.setVisibility(View.GONE);
                }

                String category = newsItem.getCategory();
                // The literal "NONE" is shown as an empty label instead of the word itself. Any
                // other value, null included, goes to setText unchanged.
                if ("NONE".equals(category)) {
                    category = "";
                }
                categoryView.setText(category);

                // A count of 3, for example, shows "3 similar" along with the icon. A count of
                // zero or below hides both the label and the icon.
                if (newsItem.getMaxSimilarNewsCountToShow() > 0) {
                    similarCountView.setText(newsItem.getMaxSimilarNewsCountToShow() + " similar");
                    similarCountView.setVisibility(View.VISIBLE);
                    similarIconView.setVisibility(View.VISIBLE);
                } else {
                    similarCountView.setVisibility(View.GONE);
                    similarIconView.setVisibility(View.GONE);
                }

                final long seconds = NewsUtil.secondsSince(newsItem.getLastUpdate());
                String time_diff = NewsUtil.toShortAge(seconds);
                // With an age string A the view shows "  •  A", or "  •  A  •  " when
                // isDisplayedFullOnAndroid is true.
                if (newsItem.isDisplayedFullOnAndroid()){
                    time_diff += "  \u2022  ";
                }
                publishTimeView.setText("  \u2022  "+time_diff);
            }
        }
    }
}
