/*
 * Shows a grid of stats on the football home feed, with a column count fixed when the component is
 * built. ComponentBinder.prepare creates a non-scrolling GridLayoutManager for that column count.
 * bind attaches that manager to the holder's nested RecyclerView and installs a fresh StatsAdapter
 * over the component's current list. prepare has to run before each bind, because bind uses up the
 * layout manager.
 */
package com.norvofen.football.ui.components.components;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class StatsComponent implements FootballHomeComponent {
    private List<Stats> stats;
    /**
     * Passed to GridLayoutManager as its span count, which GridLayoutManager requires to be at
     * least 1.
     */
    private final int columns;

    public StatsComponent(List<Stats> stats, int columns) {
        this.stats = stats;
        this.columns = columns;
    }

    private int getColumnCount(){
        return columns;
    }

    public List<Stats> getStats() {
        return stats;
    }

    /**
     * Replaces the list used on the next bind; the adapter already installed keeps the list it was
     * given.
     */
    public void setStats(List<Stats> stats) {
        this.stats = stats;
    }

    @Override
    public String getType() {
        return "stats_component";
    }


    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new ComponentDefinition();
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public RecyclerView stats;
        public StatsAdapter adatper;

        public Viewholder(View itemView) {
            super(itemView);
            stats = itemView.findViewById(R.id.stats);
        }

        /**
         * Builds a new adapter on each call, so the list and the language choice are read again.
         * Passing true to swapAdapter recycles the old adapter's views instead of reusing them for
         * the new one.
         */
        public void setStats(List<Stats> stats) {

            adatper = new StatsAdapter(stats, R.layout.layout_stats_list_item);
            this.stats.swapAdapter(adatper, true);
        }

    }

    private static class ComponentBinder implements Binder<Viewholder> {
        StatsComponent mComponent;
        View.OnClickListener mListener;
        /**
         * Holds the manager between prepare and bind, and is null after each bind until prepare
         * runs again.
         */
        private LinearLayoutManager mLayoutManager;

        public ComponentBinder(StatsComponent component) {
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

            // Created for each bind, as bind hands it to that holder. Both scroll directions are
            // disabled, so the nested list never scrolls itself and the outer feed handles the
            // scrolling.
            if(mLayoutManager == null){
                mLayoutManager = new GridLayoutManager(FreeKickApplication.getInstance(), mComponent.getColumnCount()){
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
            }


        }

        @Override
        public void onViewRecycled() {

        }

        @Override
        public void bind(Viewholder holder) {
            // A LayoutManager can be attached to only one RecyclerView at a time, so the next
            // bind, perhaps into another holder, gets a new one.
            holder.stats.setLayoutManager(mLayoutManager);
            // A second bind without a prepare in between would pass null to setLayoutManager.
            mLayoutManager = null;
            holder.setStats(mComponent.getStats());
        }
    }

    public static class ComponentViewLayout implements ViewLayout<Viewholder> {

        @Override
        public int getLayout() {
            return R.layout.layout_wc_2018_stats;
        }

        @Override
        public Viewholder createLayout(Context context, ViewGroup parent) {
            return new Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }
    }

    /**
     * Links the component to its layout and binder. createBinder casts to StatsComponent, so any
     * other FootballHomeComponent throws ClassCastException. isNeeded always returns true, so the
     * part is always included.
     */
    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, Viewholder> {

        @Override
        public Binder<Viewholder> createBinder(FootballHomeComponent component) {
            return new ComponentBinder((StatsComponent) component);
        }

        @Override
        public ViewLayout<Viewholder> getViewLayout() {
            return new ComponentViewLayout();
        }

        @Override
        public boolean isNeeded(FootballHomeComponent component) {
            return true;
        }
    }
}
