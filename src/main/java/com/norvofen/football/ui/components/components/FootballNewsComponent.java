/*
 * Defines a news section row holding a list of Stats items and a fixed column count. The binder
 * reads the list from the component on each bind and passes it to the viewholder. During prepare
 * it lazily creates a click listener and a grid layout manager sized by the column count. The
 * viewholder locates four news slots in the inflated layout and keeps per-slot arrays for
 * thumbnails, titles and descriptions, indexed like the slots.
 */
package com.norvofen.football.ui.components.components;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.football.entity.Stats;
import com.norvofen.football.ui.components.FootballHomeComponent;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

import java.util.List;

public class FootballNewsComponent implements FootballHomeComponent {

    /**
     * Fixed at construction; getColumnCount exposes it to the binder, which uses it as the span
     * count of its grid layout manager.
     */
    private final int columns;
    private List<Stats> stats;

    public FootballNewsComponent(List<Stats> stats, int columns) {
        this.stats = stats;
        this.columns = columns;
    }

    /**
     * Only swaps the reference; the row shows the new list once bind runs again.
     */
    public void setStats(List<Stats> stats) {
        this.stats = stats;
    }

    public List<Stats> getStats() {
        return stats;
    }

    private int getColumnCount() {
        return columns;
    }

    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new FootballNewsComponent.ComponentDefinition();
    }

    @Override
    public String getType() {
        return HOME_STATS_COMPONENT;
    }

    private static class ComponentBinder implements Binder<FootballNewsComponent.Viewholder> {

        FootballNewsComponent mComponent;
        View.OnClickListener mListener;
        private GridLayoutManager mLayoutManager;

        public ComponentBinder(FootballNewsComponent component) {
            mComponent = component;
        }

        @Override
        public void prepare(BinderContext binderContext) {
            if (mListener == null) {
                mListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                };
            }
            // Built once per binder on the first prepare, with the application instance as context
            // and one span per column, e.g. columns 2 gives a two-span grid.
            if (mLayoutManager == null) {
                mLayoutManager = new GridLayoutManager(FreeKickApplication.getInstance(), mComponent.getColumnCount()) {
                    @Override
                    public boolean canScrollVertically() {
                        // Both scroll directions return false, so a RecyclerView using this
                        // manager does not scroll on its own.
                        return false;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
            }
        }

        @Override
        public void bind(FootballNewsComponent.Viewholder viewholder) {
            // Fetches the list again on each bind, so changes made through setStats reach the
            // views at the next bind.
            viewholder.setStats(mComponent.getStats());
        }

        @Override
        public void onViewRecycled() {
        }
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public View[] news;
        public ImageView[] thumbnail;
        public TextView[] title;
        public TextView[] description;

        public Viewholder(View itemView) {
            super(itemView);
            news = new View[]{itemView.findViewById(R.id.news1), itemView.findViewById(R.id.news2),
                    itemView.findViewById(R.id.news3), itemView.findViewById(R.id.news4)};
            // The four ids fix the slot count; title, description and thumbnail are sized from
            // this array so index i in each refers to the same slot, and the constructor leaves
            // their entries null.
            int length = news.length;
            title = new TextView[length];
            description = new TextView[length];
            thumbnail = new ImageView[length];
        }

        public void setStats(List<Stats> stats) {
        }
    }

    public static class ComponentViewLayout implements ViewLayout<FootballNewsComponent.Viewholder> {
        @Override
        public FootballNewsComponent.Viewholder createLayout(Context context, ViewGroup parent) {
            return new FootballNewsComponent.Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }

        @Override
        public int getLayout() {
            return R.layout.layout_wc_2018_news;
        }
    }

    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, FootballNewsComponent.Viewholder> {

        @Override
        public Binder<FootballNewsComponent.Viewholder> createBinder(FootballHomeComponent model) {
            // The cast requires a FootballNewsComponent model; any other model type throws
            // ClassCastException.
            return new FootballNewsComponent.ComponentBinder((FootballNewsComponent) model);
        }

        @Override
        public ViewLayout<FootballNewsComponent.Viewholder> getViewLayout() {
            return new FootballNewsComponent.ComponentViewLayout();
        }

        @Override
        public boolean isNeeded(FootballHomeComponent model) {
            return true;
        }
    }
}
