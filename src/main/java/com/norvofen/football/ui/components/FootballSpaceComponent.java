/*
 * Provides a home-screen row that inflates a fixed layout and binds no data to it.
 * getPartDefinition builds a fresh ComponentDefinition on each call. That definition pairs a
 * ComponentViewLayout, which inflates the row, with a ComponentBinder made for the given model.
 * isNeeded answers true for every model.
 */
package com.norvofen.football.ui.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.football.R;
import com.norvofen.football.ui.components.components.StatsAdapter;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

public class FootballSpaceComponent implements FootballHomeComponent {

    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new ComponentDefinition();
    }

    @Override
    public String getType() {
        // Reports the stats key, which FootballNewsComponent also returns.
        return HOME_STATS_COMPONENT;
    }

    private static class ComponentBinder implements Binder<Viewholder> {

        FootballSpaceComponent mComponent;
        View.OnClickListener mListener;

        public ComponentBinder(FootballSpaceComponent component) {
            mComponent = component;
        }

        @Override
        public void prepare(BinderContext binderContext) {
            // The null check makes prepare build the listener only once, so repeated prepare calls
            // on the same binder reuse one instance.
            if (mListener == null) {
                mListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                };
            }
        }

        @Override
        public void bind(Viewholder viewholder) {
        }

        @Override
        public void onViewRecycled() {
        }
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public RecyclerView stats;
        public StatsAdapter adatper;

        public Viewholder(View itemView) {
            super(itemView);
        }
    }

    public static class ComponentViewLayout implements ViewLayout<Viewholder> {
        @Override
        public Viewholder createLayout(Context context, ViewGroup parent) {
            // Inflates against parent with attachToRoot false, so the view gets the parent's
            // layout parameters while RecyclerView stays in charge of attaching it.
            return new Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }

        @Override
        public int getLayout() {
            return R.layout.layout_wc_2018_space;
        }
    }

    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, FootballSpaceComponent.Viewholder> {

        @Override
        public Binder<Viewholder> createBinder(FootballHomeComponent model) {
            // The cast assumes the model is a FootballSpaceComponent; any other
            // FootballHomeComponent passed here throws ClassCastException.
            return new FootballSpaceComponent.ComponentBinder((FootballSpaceComponent) model);
        }

        @Override
        public ViewLayout<Viewholder> getViewLayout() {
            return new FootballSpaceComponent.ComponentViewLayout();
        }

        @Override
        public boolean isNeeded(FootballHomeComponent model) {
            return true;
        }
    }
}
