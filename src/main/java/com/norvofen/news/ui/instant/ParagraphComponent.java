/*
 * Renders one text row in the instant-news list. The component holds the string and a linkify
 * flag. getPartDefinition gives the multirow library a definition whose layout inflates
 * layout_inews_text into a holder, and whose binder copies the text into that holder on each bind.
 * The holder chooses between HamroUtils.setRichText and plain setText on every bind, so one
 * recycled holder can show either kind of row.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.HamroUtils;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

/**
 * One row of body text. When linkify is set, the text goes through HamroUtils.setRichText;
 * otherwise it is shown as plain text.
 */
public class ParagraphComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    private final String text;
    private final boolean linkify;

    public ParagraphComponent(String text, boolean linkify) {
        this.text = text;
        this.linkify = linkify;
    }

    public String getText() {
        return text;
    }

    public boolean getLinkify() {
        return linkify;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        return new ComponentDefinition();
    }

    /**
     * Holds no state. getPartDefinition builds a new definition on each call, and each
     * createBinder call wraps the given component in its own binder.
     */
    public static class ComponentDefinition implements SinglePartDefinition<NewsComponent, ComponentDefinition.ComponentViewHolder> {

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
                return R.layout.layout_inews_text;
            }
        }

        public static class ComponentBinder implements Binder<ComponentViewHolder> {
            public ParagraphComponent component;

            public ComponentBinder(NewsComponent component) {
                // The cast ties this binder to ParagraphComponent. Any other NewsComponent throws
                // ClassCastException here, when the binder is created, rather than later at bind
                // time.
                this.component = (ParagraphComponent) component;
            }

            @Override
            public void prepare(BinderContext context) {
            }

            public void bindContent(ComponentViewHolder holder){
                // Runs on every bind, so a holder reused for another paragraph has both its text
                // and its mode replaced.
                holder.setContent(component.getText(),component.getLinkify());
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
            TextView textView;

            public ComponentViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text_content);
                // Set once per holder so that links produced by setRichText respond to taps. It
                // stays set when a plain-text row is later bound to the same holder.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            public void setContent(String content, boolean linkify){
                // Both branches replace the whole text, so nothing from an earlier bind carries
                // over into this row.
                if (linkify){
                    HamroUtils.setRichText(textView, content);
                }else {
                    textView.setText(content);
                }
            }
        }
    }
}
