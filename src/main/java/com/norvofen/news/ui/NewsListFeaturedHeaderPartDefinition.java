/*
 * Renders the title row above a featured block. The part definition keeps the FeaturedContent it
 * was built with and passes it to each HeaderBinder, which writes its title and subtitle into a
 * HeaderView. The NewsRowGroup given to createBinder is cast but never read, so the text always
 * comes from the content given at construction, not from the bound row.
 */
package com.norvofen.news.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.news.model.FeaturedContent;
import com.norvofen.news.model.NewsRowGroup;

public class NewsListFeaturedHeaderPartDefinition implements SinglePartDefinition {
    private final FeaturedContent content;

    public NewsListFeaturedHeaderPartDefinition(FeaturedContent content) {
        this.content = content;
    }

    /**
     * item is not read; the binder gets the content stored in this part instead.
     */
    public Binder createHeaderBinder(NewsRowGroup item) {
        return new HeaderBinder(content);
    }

    @Override
    public Binder createBinder(Object data) {
        // The cast throws ClassCastException if the row data is not a NewsRowGroup.
        NewsRowGroup item = (NewsRowGroup) data;
        return createHeaderBinder(item);
    }

    @Override
    public ViewLayout<HeaderView> getViewLayout() {
        return new HeaderViewLayout();
    }

    public static class HeaderViewLayout implements ViewLayout {

        public HeaderView inflateHeader(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            return new HeaderView(view);
        }

        @Override
        public int getLayout() {
            return R.layout.list_item_news_featured_title;
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
            return inflateHeader(context, parent);
        }
    }

    public static class HeaderBinder implements Binder {
        private boolean prepared = false;
        private final FeaturedContent content;

        public HeaderBinder(FeaturedContent content) {
            this.content = content;
        }


        @Override
        public void prepare(BinderContext binderContext) {
            if (!prepared) {
                prepared = true;
            }
        }

        /**
         * Runs on every bind, so a reused HeaderView always gets both texts overwritten with this
         * content's values.
         */
        public void bindHeader(HeaderView holder) {
            holder.setTitle(content.getTitle());
            holder.setSubtitle(content.getSubTitle());
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder) {
            bindHeader((HeaderView) holder);
        }

        /**
         * Nothing to release, since the binder holds only the content reference.
         */
        @Override
        public void onViewRecycled() {

        }
    }

    public static class HeaderView extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView subtitleView;

        public HeaderView(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // Both views are looked up once here; setTitle and setSubtitle throw
            // NullPointerException if the layout lacks titleView or subtitleView.
            this.titleView = rootView.findViewById(R.id.titleView);
            this.subtitleView = rootView.findViewById(R.id.subtitleView);
        }

        public void setTitle(String title) {
            this.titleView.setText(title);
        }

        public void setSubtitle(String subtitle) {
            this.subtitleView.setText(subtitle);
        }
    }


}
