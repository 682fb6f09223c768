/*
 * Supplies the loading footer row of the multirow list. getViewLayout gives a layout that inflates
 * list_item_loading_progress into a BodyView holder. createBinder gives a binder that later writes
 * the given text into that holder's textView. The layout and the binder are separate objects, so a
 * holder must already exist before bind is called. prepare and onViewRecycled do nothing here.
 */
package com.norvofen.library.multirow.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.library.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

/**
 * The footer row of an infinitely scrolling list: a spinner with a short text while the next page
 * loads.
 */
public class LoadingProgressPartDefinition implements SinglePartDefinition<String, LoadingProgressPartDefinition.BodyView> {

    /**
     * createBinder goes through this method, so a subclass that overrides newBinder changes the
     * binder every caller of createBinder gets.
     */
    public Binder<BodyView> newBinder(String text) {
        return new LoadingBinder(text);
    }

    @Override
    public Binder<BodyView> createBinder(String text) {
        return newBinder(text);
    }

    @Override
    public ViewLayout<BodyView> getViewLayout() {
        return new LoadingViewLayout();
    }

    public static class LoadingViewLayout implements ViewLayout<BodyView> {
        @Override
        public int getLayout() {
            return R.layout.list_item_loading_progress;
        }

        @Override
        public BodyView createLayout(Context context, ViewGroup parent) {
            // Passing the parent with attachToRoot false lets the row take its layout params from
            // the list without being added to it; the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            return new BodyView(view);
        }
    }

    public static class LoadingBinder implements Binder<BodyView> {
        private final String text;

        public LoadingBinder(String text) {
            this.text = text;
        }

        @Override
        public void prepare(BinderContext binderContext) {
        }

        @Override
        public void bind(BodyView holder) {
            holder.setText(text);
        }

        @Override
        public void onViewRecycled() {
        }
    }

    public static class BodyView extends RecyclerView.ViewHolder {
        private final TextView textView;

        public BodyView(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }
}
