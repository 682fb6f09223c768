/*
 * Renders the favourite teams section: the component holds a list of team ids and its binder hands
 * that list to a nested RecyclerView inside the row. On each bind the viewholder builds a new
 * FavouriteTeamAdapter over the current list and swaps it in. A list set through setFavourites
 * therefore shows up at the next bind rather than immediately.
 */
package com.norvofen.football.ui.components.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.football.R;
import com.norvofen.football.ui.components.FootballHomeComponent;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

import java.util.List;

public class FavouriteTeamsComponent implements FootballHomeComponent {

    private List<Integer> teams;

    public FavouriteTeamsComponent(List<Integer> teams) {
        this.teams = teams;
    }

    /**
     * Only replaces the stored reference; nothing is redrawn until the row is bound again.
     */
    public void setFavourites(List<Integer> teams) {
        this.teams = teams;
    }

    public List<Integer> getTeams() {
        return teams;
    }

    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new FavouriteTeamsComponent.ComponentDefinition();
    }

    @Override
    public String getType() {
        return HOME_FAVOURITES_COMPONENT;
    }

    private static class ComponentBinder implements Binder<Viewholder> {

        FavouriteTeamsComponent mComponent;
        View.OnClickListener mListener;

        public ComponentBinder(FavouriteTeamsComponent component) {
            mComponent = component;
        }

        @Override
        public void bind(Viewholder viewholder) {
            // Reads the list through getTeams at bind time, so the binder always passes the
            // component's latest list rather than one captured at construction.
            viewholder.setTeams(mComponent.getTeams());
        }

        @Override
        public void onViewRecycled() {
        }

        @Override
        public void prepare(BinderContext binderContext) {
        }
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public RecyclerView teams;
        public FavouriteTeamAdapter adatper;

        public Viewholder(View itemView) {
            super(itemView);

            // The layout must contain a RecyclerView with id favourite, since setTeams calls
            // swapAdapter on it.
            teams = itemView.findViewById(R.id.favourite);
        }

        public void setTeams(List<Integer> teams) {
            adatper = new FavouriteTeamAdapter(teams);
            // Passing true to swapAdapter makes RecyclerView remove and recycle the views built by
            // the old adapter instead of reusing them with the new one.
            this.teams.swapAdapter(adatper, true);
        }
    }

    public static class ComponentViewLayout implements ViewLayout<Viewholder> {
        @Override
        public Viewholder createLayout(Context context, ViewGroup parent) {
            return new Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }

        @Override
        public int getLayout() {
            return R.layout.layout_wc_2018_favourites;
        }
    }

    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, FavouriteTeamsComponent.Viewholder> {

        @Override
        public Binder<Viewholder> createBinder(FootballHomeComponent model) {
            // The cast ties this definition to FavouriteTeamsComponent models; other model types
            // throw ClassCastException.
            return new FavouriteTeamsComponent.ComponentBinder((FavouriteTeamsComponent) model);
        }

        @Override
        public ViewLayout<Viewholder> getViewLayout() {
            return new FavouriteTeamsComponent.ComponentViewLayout();
        }

        @Override
        public boolean isNeeded(FootballHomeComponent model) {
            return true;
        }
    }
}
