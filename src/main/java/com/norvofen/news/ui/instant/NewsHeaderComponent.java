/*
 * Shows an article's header row: its title and, when the item has a wide icon image, a source logo
 * loaded through Picasso. The component holds the NewsItem and an image width. Its definition
 * builds a binder that passes the item to the holder on every bind, and a view layout that
 * inflates a fixed header layout. bindItem also assembles a byline string from source, author and
 * formatted time, leaving out the source name when a logo is present.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.R;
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

public class NewsHeaderComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    private final NewsItem item;
    /**
     * Passed through the definition and view layout into the holder.
     */
    private final int imageWidth;

    public NewsHeaderComponent(NewsItem newsItem, int imageWidth) {
        this.item = newsItem;
        this.imageWidth = imageWidth;
    }

    /**
     * Package-private; the binder, a nested class, reaches it.
     */
    NewsItem getItem() {
        return item;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        return new ComponentDefinition(imageWidth);
    }

    public static class ComponentDefinition implements SinglePartDefinition {
        private final int imageWidth;

        ComponentDefinition(int imageWidth) {
            this.imageWidth = imageWidth;
        }


        public Binder newBinder(NewsComponent component) {
            return new ComponentBinder(component);
        }

        @Override
        public Binder createBinder(Object o) {
            return newBinder((NewsComponent) o);
        }

        @Override
        public ViewLayout<ComponentViewHolder> getViewLayout() {
            return new ComponentViewLayout(imageWidth);
        }

        public static class ComponentBinder implements Binder {
            public NewsHeaderComponent component;

            public ComponentBinder(NewsComponent component) {
                // Must be a NewsHeaderComponent; any other row item fails here with
                // ClassCastException.
                this.component = (NewsHeaderComponent) component;
            }

            @Override
            public void prepare(BinderContext binderContext) {
            }

            public void bindHolder(ComponentViewHolder holder) {
                // No listener is set and prepare does nothing, so the header row has no click
                // handling.
                holder.bindItem(component.getItem());
            }

            @Override
            public void onViewRecycled() {

            }

            @Override
            public void bind(RecyclerView.ViewHolder holder) {
                bindHolder((ComponentViewHolder) holder);
            }
        }

        public static class ComponentViewLayout implements ViewLayout {
            private final int imageWidth;

            ComponentViewLayout(int imageWidth) {
                this.imageWidth = imageWidth;
            }

            public ComponentViewHolder createViewHolder(Context context, ViewGroup parent) {
                // Inflated against the parent without attaching, so the RecyclerView adds it
                // later.
                View root = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                // The image width is passed on to the holder. The inflated layout is always the
                // fixed header layout.
                return new ComponentViewHolder(root, imageWidth);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }

            @Override
            public int getLayout() {
                return R.layout.layout_inews_header_title;
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            private final int imageWidth;
            public TextView titleView;
            public ImageView logoView;

            /**
             * Views are looked up once per holder and reused on every bind.
             */
            public ComponentViewHolder(View itemView, int imageWidth) {
                super(itemView);
                this.imageWidth = imageWidth;
                titleView = itemView.findViewById(R.id.header_title);
                logoView = itemView.findViewById(R.id.header_logo);
            }

            public void bindItem(NewsItem item) {
                // The title is set directly as plain text, unlike the captions that go through
                // rich text.
                titleView.setText(item.getTitle());
                // Both the logo branch and the byline depend on this one value being non-empty.
                String widerIconImage = item.getWiderIconImage();
                boolean hasIcon = !TextUtils.isEmpty(widerIconImage);
                String itemTime = NewsUtil.formatItemTime(item);
                String firstAuthor = "";
                // The source name is only shown when there is no source logo
                if (!hasIcon) {
                    // Example: without an icon, source S and author A give "S \nA"; with an icon
                    // and no author the string stays empty.
                    firstAuthor += item.getSource() + " ";
                }

                if (!TextUtils.isEmpty(item.getAuthor()))
                    firstAuthor += "\n" + item.getAuthor();
                String line;
                // The time is appended on its own line only when both the time and the source or
                // author text are present.
                if (!TextUtils.isEmpty(itemTime) && !TextUtils.isEmpty(firstAuthor)) {
                    line = firstAuthor + "\n" + itemTime;
                }

                if (TextUtils.isEmpty(widerIconImage)) {
                    // Hidden when there is no icon, so a recycled holder does not keep showing the
                    // previous item's logo.
                    logoView.setVisibility(View.GONE);
                } else {
                    logoView.setVisibility(View.VISIBLE);
                    Picasso picasso = CustomPicasso.INSTANCE.getPicasso(logoView.getContext());
                    String url = ImageURLGenerator.getImageUrl(widerIconImage, 0, 30);
                    // HIGH priority makes Picasso start this request ahead of normal-priority ones
                    // waiting in its queue, such as the article images, which set no priority.
                    picasso.load(url).priority(Picasso.Priority.HIGH).into(logoView);
                }
            }

        }
    }
}
