/*
 * Supplies a divider row that carries no data. The binder does nothing on prepare, bind or
 * recycle, and the only choice is which of two divider layouts the view layout inflates, picked by
 * the newsStyle flag given at construction.
 */
package com.norvofen.news.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.news.model.NewsRowGroup;

public class NewsListDividerPartDefinition implements SinglePartDefinition {

    private boolean newsStyle;

    public NewsListDividerPartDefinition(boolean newsStyle) {
        this.newsStyle = newsStyle;
    }

    public Binder createHeaderBinder(NewsRowGroup item) {
        return new HeaderBinder();
    }

    @Override
    public Binder createBinder(Object data) {
         // The cast throws ClassCastException for other data, even though the binder never reads
         // the item.
         NewsRowGroup item = (NewsRowGroup)data;
        return createHeaderBinder(item);
    }

    @Override
    public ViewLayout<HeaderView> getViewLayout() {
        return new HeaderViewLayout(newsStyle);
    }

    public static class HeaderViewLayout implements ViewLayout {

        private boolean newsStyle;

        public HeaderViewLayout(boolean newsStyle) {
            this.newsStyle = newsStyle;
        }

        public HeaderView inflateHeader(Context context, ViewGroup parent) {
            // Inflates against the parent without attaching, so the divider keeps the layout
            // params from its XML.
            View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            return new HeaderView(view);
        }

        @Override
        public int getLayout() {
            // true gives the news list divider and false the news detail divider; both places in
            // NewsGroupPartDefinition pass true.
            return newsStyle == true ?
                    R.layout.list_item_news_divider:
                    R.layout.list_item_news_detail_divider;
        }

        @Override
        public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
            return inflateHeader(context, parent);
        }
    }

    /**
     * Holds no state, so binding and recycling have nothing to set or release.
     */
    public static class HeaderBinder implements Binder {
        @Override
        public void prepare(BinderContext binderContext) {

        }

        public void bindHeader(HeaderView holder) {

        }

        @Override
        public void bind(RecyclerView.ViewHolder holder) {
            bindHeader((HeaderView)holder);
        }

        @Override
        public void onViewRecycled() {

        }
    }

    public static class HeaderView extends RecyclerView.ViewHolder {
        public HeaderView(View itemView) {
            super(itemView);
        }
    }
}
