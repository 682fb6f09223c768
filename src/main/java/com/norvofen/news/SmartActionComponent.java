/*
 * Shows a smart action as one row in the multi-row RecyclerView framework. getPartDefinition
 * returns a ComponentDefinition: its ComponentViewLayout inflates the row and builds a
 * ComponentViewHolder, and its createBinder wraps the component in a ComponentBinder. The binder's
 * prepare must run before bind, because prepare creates the click listener that bind installs on
 * the row root. A click reports to the BinderContext's adaptor with "action" set to
 * "smartActionClicked", and the icon loads through Picasso, with a letter avatar when no icon is
 * set.
 */
package com.norvofen.news;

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

import com.norvofen.football.R;
import com.norvofen.Utilities;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.textdrawable.ColorGenerator;
import com.norvofen.library.textdrawable.TextDrawable;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.news.model.SmartAction;
import com.norvofen.news.ui.instant.NewsComponent;
import com.squareup.picasso.Picasso;

class SmartActionComponent implements NewsComponent {
    private final SmartAction smartAction;

    public SmartActionComponent(SmartAction smartAction) {
        this.smartAction = smartAction;
    }

    public SmartAction getSmartAction() {
        return smartAction;
    }

    /**
     * Every call returns a new definition object, which holds no state of its own.
     */
    @Override
    public PartDefinition<SmartActionComponent> getPartDefinition() {
        return new SmartActionComponent.ComponentDefinition();
    }

    public static class ComponentDefinition implements SinglePartDefinition {
        @Override
        public ViewLayout<ComponentViewHolder> getViewLayout() {
            return new SmartActionComponent.ComponentDefinition.ComponentViewLayout();
        }

        public Binder newBinder(SmartActionComponent component) {
            return new ComponentBinder(component);
        }

        /**
         * Holds per-row state: the action to show and the click listener built in prepare.
         */
        public static class ComponentBinder implements Binder {

            public NewsComponent component;
            public SmartAction smartAction;
            /**
             * Keeps the listener from being rebuilt when prepare is called more than once.
             */
            private boolean prepared = false;
            private View.OnClickListener clickListener;

            public ComponentBinder(SmartActionComponent component) {
                this.component = component;
                this.smartAction = component.getSmartAction();
            }

            /**
             * If prepare has not run, clickListener is null and the row root is left without a
             * click listener.
             */
            public void bindViewHolder(ComponentViewHolder holder) {
                holder.bindAction(smartAction);
                holder.setClickListener(clickListener);
            }

            @Override
            public void bind(RecyclerView.ViewHolder holder) {
                // The holder must come from ComponentViewLayout; any other ViewHolder type throws
                // ClassCastException.
                bindViewHolder((ComponentViewHolder) holder);
            }

            @Override
            public void prepare(final BinderContext context) {
                if (!prepared) {
                    // The listener captures the BinderContext of the first prepare call, so later
                    // calls with another context do not change where clicks go.
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "smartActionClicked");
                            context.getAdaptor().onRowClick(component, view, bundle);
                        }
                    };

                }
                prepared = true;
            }

            @Override
            public void onViewRecycled() {

            }
        }

        @Override
        public Binder createBinder(Object data) {
            // The data passed here must be a SmartActionComponent, or the cast throws.
            return newBinder((SmartActionComponent) data);
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public ImageView iconView;
            public TextView titleView, descriptionView;

            public ComponentViewHolder(View itemView) {
                super(itemView);

                this.rootView = itemView;
                // All three ids must exist in layout_inews_smart_actions, or the later setters fail
                // on null views.
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.action_title);
                descriptionView = itemView.findViewById(R.id.action_description);
            }

            public void setClickListener(View.OnClickListener listener) {
                rootView.setOnClickListener(listener);
            }

            /**
             * A non-empty icon is fetched as a 48 dp square converted to pixels, at low priority
             * and in RGB_565, which uses half the memory per pixel of ARGB_8888.
             */
            public void bindAction(SmartAction smartAction) {
                if (!TextUtils.isEmpty(smartAction.getIcon())) {
                    CustomPicasso.INSTANCE.getPicasso(iconView.getContext())
                            .load(ImageURLGenerator.getImageUrl(smartAction.getIcon(), Utilities.dpToPx(48), Utilities.dpToPx(48), true))
                            .priority(Picasso.Priority.LOW)
                            .config(Bitmap.Config.RGB_565)
                            .into(iconView);
                } else {
                    // Without an icon, a round drawable shows the title's first character on a
                    // random material color, so the color can change each time the row is rebound;
                    // an empty or null title throws here.
                    iconView.setImageDrawable(TextDrawable.builder().beginConfig().width(48).height(48).textColor(Color.WHITE).endConfig()
                            .buildRound(String.valueOf(smartAction.getTitle().charAt(0)), ColorGenerator.MATERIAL.getRandomColor()));
                }

                titleView.setText(smartAction.getTitle());
                descriptionView.setText(smartAction.getDescription());
            }
        }

        public static class ComponentViewLayout implements ViewLayout {
            public ComponentViewHolder createViewHolder(Context context, ViewGroup parent) {
                // attachToRoot is false because the RecyclerView adds the row itself; the parent
                // is still passed so the row's layout params are resolved against it.
                View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);

                return new ComponentViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder createLayout(Context context, ViewGroup parent) {
                return createViewHolder(context, parent);
            }

            @Override
            public int getLayout() {
                return R.layout.layout_inews_smart_actions;
            }
        }

    }
}
