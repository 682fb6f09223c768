/*
 * Shows one embedded tweet whose id is stored in the section's "tweetID" attribute. The load state
 * lives on the component rather than on the holder: the loading, loaded and failed flags plus the
 * TweetView built on success. Because of this, a fetched tweet survives holder recycling. The
 * binder's prepare starts loadTweet while no TweetView exists. The holder's bindTweet then either
 * adds the stored TweetView or, during a load, registers a DataFetchListener that rebinds when the
 * load ends. Only one listener is kept at a time, so the holder bound last gets the callbacks, and
 * onViewRecycled clears it.
 */
package com.norvofen.news.ui.instant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.TwitterUtils;
import com.norvofen.football.R;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Tasks;
import com.norvofen.news.model.NewsSection;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

public class TweetComponent implements NewsComponent<PartDefinition<NewsComponent>> {
    /**
     * Built once per component on a successful load and moved between holders' containers as the
     * row is rebound. It is null until the first success.
     */
    private TweetView tweetView = null;
    /**
     * loading blocks a second fetch while one is running, and loaded decides whether bindTweet
     * shows the tweet. A failure sets failed and leaves tweetView null, so the next prepare tries
     * again.
     */
    private boolean loading = false;
    private boolean failed = false;
    private boolean loaded = false;
    /**
     * A single slot. Setting a new listener replaces the old one, and onViewRecycled sets it to
     * null.
     */
    private DataFetchListener listener;
    private final NewsSection section;
    private final int width;

    public TweetComponent(NewsSection section, int width) {
        this.section = section;
        this.width = width;
    }

    public void loadTweet(){
        LogUtils.debug("TweetComponent", "Trying to load tweet");
        // A load already in progress is not repeated. The caller is served by the callbacks of the
        // existing load.
        if (loading){
            return;
        }
        if(listener!=null){
            listener.onLoadStart();
        }
        loading = true;
        // -1 doubles as the not-parsed marker. A missing attribute, a non-numeric one and a
        // literal "-1" all take the failure path below.
        long tweetId = -1;
        try {
            tweetId = Long.parseLong(section.getAttribute("tweetID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tweetId == -1){
            LogUtils.error("TweetComponent", "Failed to parse tweet Id:"+ section.getAttribute("tweetID"));
            // The flags are reset before the listener is notified, so a listener that rebinds sees
            // the failed state rather than the loading state.
            loading = false;
            loaded = false;
            failed = true;
            if(listener!=null){
                listener.onLoadFailed();
            }
            return;
        }else {
            LogUtils.debug("TweetComponent", "Loading tweet:"+tweetId);
            final long tmpId = tweetId;
            // Twitter setup and the fetch request start inside a task handed to Tasks.execute. The
            // result comes back through the Callback, which updates the flags and notifies the
            // listener.
            Tasks.execute(new Runnable() {
                @Override
                public void run() {
                    TwitterUtils.initialize();
                    TweetUtils.loadTweet(tmpId, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            LogUtils.debug("TweetComponent", "Loading tweet:success");
                            // Built with the application instance as its context, so the view
                            // holds no reference to a particular activity.
                            tweetView = new TweetView(HamroApplicationBase.getInstance(), result.data);
                            // tweetView is assigned before loaded is raised and before
                            // onLoadSuccess runs, and the rebind that follows reads both.
                            loading = false;
                            loaded = true;
                            failed = false;
                            if(listener!=null){
                                listener.onLoadSuccess();
                            }
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            LogUtils.debug("TweetComponent", "Loading tweet:fail"+exception.getMessage());
                            loading = false;
                            loaded = false;
                            failed = true;
                            if(listener!=null){
                                listener.onLoadFailed();
                            }
                        }
                    });
                }
            });
        }
    }

    private interface DataFetchListener {
        void onLoadStart();
        void onLoadSuccess();
        void onLoadFailed();
    }

    public void setListener(DataFetchListener listener) {
        this.listener = listener;
    }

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
                return R.layout.layout_inews_tweet;
            }
        }

        public static class ComponentBinder implements Binder<ComponentViewHolder> {
            public TweetComponent component;

            public ComponentBinder(NewsComponent component) {
                this.component = (TweetComponent) component;
            }

            @Override
            public void prepare(BinderContext context) {
                // A load starts only while no tweet exists. loadTweet returns at once if a load is
                // already running, so repeated prepare calls start nothing new.
                if (component.tweetView == null){
                    component.loadTweet();
                }
            }

            public void bindContent(ComponentViewHolder holder){
                holder.bindTweet(component);
            }

            @Override
            public void bind(ComponentViewHolder holder) {
                bindContent(holder);
            }

            @Override
            public void onViewRecycled() {
                // Stops load callbacks from changing this holder's views once it is recycled. A
                // holder rebound during a load registers a fresh listener.
                component.setListener(null);
            }
        }

        public static class ComponentViewHolder extends RecyclerView.ViewHolder {
            ViewGroup tweetContainer;
            View loadingView;
            View errorView;

            public ComponentViewHolder(View itemView) {
                super(itemView);
                tweetContainer = itemView.findViewById(R.id.tweetContainer);
                loadingView = itemView.findViewById(com.norvofen.library.R.id.loading);
                errorView = itemView.findViewById(R.id.error_view);
            }

            public void bindTweet(final TweetComponent tweetComponent){
                // Each bind starts from a blank state, so a reused holder shows nothing left over
                // from an earlier row. When the component is neither loaded nor loading, neither
                // branch below runs and the row stays blank, with the error view hidden.
                tweetContainer.removeAllViews();
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);

                if (tweetComponent.loaded){
                    // Detach the tweet view from any previous container before adding it here
                    if (tweetComponent.tweetView!=null){
                        // A View can have only one parent, and addView throws
                        // IllegalStateException if it already has one. The old parent is another
                        // holder's tweetContainer, and all of its children are removed.
                        ViewGroup viewGroup = (ViewGroup) tweetComponent.tweetView.getParent();
                        if (viewGroup!=null){
                            viewGroup.removeAllViews();
                        }
                    }
                    tweetContainer.addView(tweetComponent.tweetView);
                } else if(tweetComponent.loading){
                    loadingView.setVisibility(View.VISIBLE);

                    // Replaces any listener an earlier holder set, so only this holder reacts when
                    // the current load ends.
                    tweetComponent.setListener(new DataFetchListener() {
                        @Override
                        public void onLoadStart() {
                            loadingView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadSuccess() {
                            LogUtils.debug("TweetComp", "Tweet Sucess");
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            // Calling bindTweet again now takes the loaded branch and moves the
                            // new TweetView into this container.
                            bindTweet(tweetComponent);
                        }

                        @Override
                        public void onLoadFailed() {
                            // Swaps the spinner for the error view.
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }
}
