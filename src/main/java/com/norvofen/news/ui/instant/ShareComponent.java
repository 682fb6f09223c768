/*
 * Renders a row of share buttons and reports taps on them to the list adaptor. The component
 * carries no data. Its binder builds one click listener in prepare, and bind attaches that
 * listener to all four buttons in the holder. A tap sends the component, the tapped view and a
 * Bundle with action "share" to BinderContext.getAdaptor().onRowClick, which tells the buttons
 * apart only by the view it receives. The Messenger button is hidden when Messenger is not
 * installed.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.messenger.MessengerUtils;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

/**
 * Has no fields, so one share row differs from another only by object identity, and that identity
 * is what onRowClick receives.
 */
public class ShareComponent implements NewsComponent<PartDefinition<NewsComponent>> {

    @Override
    public PartDefinition<NewsComponent> getPartDefinition() {
        return new ComponentDefinition();
    }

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
                return R.layout.layout_inews_share;
            }
        }

        public static class ComponentBinder implements Binder<ComponentViewHolder> {
            public NewsComponent component;
            /**
             * Built once in prepare and shared by all four buttons. It stays null until prepare
             * has run, so bind must follow prepare or the buttons receive a null listener.
             */
            private View.OnClickListener clickListener;
            /**
             * Guards prepare so that repeat calls keep the first listener and the BinderContext it
             * captured.
             */
            private boolean prepared = false;

            public ComponentBinder(NewsComponent component) {
                this.component = component;
            }

            @Override
            public void prepare(final BinderContext binderContext) {
                if (!prepared){
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("action","share");
                            // The "action" key is the one the other rows use with other values,
                            // such as "similarNewsItemClick" and "open_youtube", so the adaptor
                            // can branch on it.
                            binderContext.getAdaptor().onRowClick(component, v, bundle);
                        }
                    };
                }
                prepared = true;
            }

            public void bindClickListener(ComponentViewHolder holder){
                // Runs on every bind, so a recycled holder drops whatever listener its previous
                // row had set.
                holder.setClickListener(clickListener);
            }

            @Override
            public void bind(ComponentViewHolder holder) {
                bindClickListener(holder);
            }

            @Override
            public void onViewRecycled() {
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            View shareButton;
            View messengerButton;
            View tweetButton;
            View emailButton;

            public ComponentViewHolder(View itemView) {
                super(itemView);
                shareButton = itemView.findViewById(R.id.fb_share_btn);
                // This id comes from the library's R class, while the other three buttons use the
                // app's R.
                messengerButton = itemView.findViewById(com.norvofen.library.R.id.messenger_send_button);
                tweetButton = itemView.findViewById(R.id.tweet_send_button);
                emailButton = itemView.findViewById(R.id.email_send_button);
                TextView emailTextView = itemView.findViewById(R.id.emailTextView);
                // The email icon is loaded through AppCompatResources.getDrawable and placed in
                // the left slot of the four compound drawables (left, top, right, bottom).
                emailTextView.setCompoundDrawablesWithIntrinsicBounds( AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_email_black_24dp) , null, null, null);

                // Check if messenger in installed or not
                if (!MessengerUtils.hasMessengerInstalled(FreeKickApplication.getInstance())) {
                    // Checked once when the holder is created, not on each bind. The hidden button
                    // still gets the click listener, but a GONE view cannot be tapped.
                    messengerButton.setVisibility(View.GONE);
                }
            }

            public void setClickListener(View.OnClickListener clickListener){
                shareButton.setOnClickListener(clickListener);
                messengerButton.setOnClickListener(clickListener);
                tweetButton.setOnClickListener(clickListener);
                emailButton.setOnClickListener(clickListener);
            }
        }
    }
}
