/*
 * Shows a caller-chosen layout with a piece of text and an optional click listener as a list row.
 * The component keeps the text, the listener and the layout id. Its definition carries only the id
 * and builds two objects: a view layout that inflates that resource, and a binder that reads the
 * text and listener back from the component on each bind and pushes them into the holder. The
 * layout may contain a text view, a button, both or neither, and the holder works with whichever
 * it finds.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvofen.HamroUtils;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

public class GenericViewComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    private final int layoutId;
    private String text;
    private View.OnClickListener mListener;

    public GenericViewComponent(String text, int layoutId) {
        this.layoutId = layoutId;
        this.text = text;
    }

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        // The definition knows only the layout id, so two components with different text but the
        // same id get equivalent definitions.
        return new ComponentDefinition(layoutId);
    }

    public void setListener(View.OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    /**
     * Takes effect the next time a holder is bound; a holder already on screen keeps the old text.
     */
    public void setText(String s) {
        text = s;
    }

    public static class ComponentDefinition implements SinglePartDefinition {
        private final int layoutId;

        public ComponentDefinition(int layoutId) {
            this.layoutId = layoutId;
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
            return new ComponentViewLayout(layoutId);
        }

        public static class ComponentBinder implements Binder {
            /**
             * Held as NewsComponent but must be a GenericViewComponent, since bindHolder casts it.
             */
            public NewsComponent component;

            public ComponentBinder(NewsComponent component) {
                this.component = component;
            }

            @Override
            public void prepare(BinderContext binderContext) {

            }

            public void bindHolder(ComponentViewHolder holder) {
                GenericViewComponent component = (GenericViewComponent) this.component;
                // Always assigned, so a null listener clears the one a recycled holder had.
                holder.setClickListener(component.mListener);
                holder.setMessage(component.text);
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
            private final int layoutId;

            public ComponentViewLayout(int layoutId) {
                this.layoutId = layoutId;
            }

            public ComponentViewHolder createViewHolder(Context context, ViewGroup parent) {
                // Passing the parent with attachToRoot false gives the root the parent's layout
                // params without adding it to the parent.
                View root = LayoutInflater.from(context).inflate(getLayout(), parent, false);
                return new ComponentViewHolder(root);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }

            @Override
            public int getLayout() {
                // Whatever resource the component was built with; the holder looks up the textView
                // and button ids in it.
                return layoutId;
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private Button button;

            public ComponentViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                // The layout may lack either view, so each lookup can be null and every use below
                // checks for it.
                if (textView != null) {
                    // Lets links inside the text respond to taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                button = itemView.findViewById(R.id.button);
            }

            /**
             * Sets the same listener on both views when both exist; null removes it from them.
             */
            public void setClickListener(View.OnClickListener listener) {
                if (textView != null)
                    textView.setOnClickListener(listener);
                if (button != null)
                    button.setOnClickListener(listener);
            }

            // The text view takes precedence; the button is only used when the layout has no text view
            public void setMessage(String message) {
                // The message may carry markup that HamroUtils.setRichText renders; with a
                // button-only layout it is shown as plain button text.
                if (textView != null)
                    HamroUtils.setRichText(textView, message);
                else if (button != null) {
                    button.setText(message);
                }
            }
        }
    }
}
