/*
 * Defines a popular players section whose component holds a list of Player objects, replaceable
 * through setPlayers. Its part definition pairs a layout that inflates the same layout resource as
 * FootballNewsComponent with a binder that reads nothing from the component. In that binder,
 * prepare only creates a click listener once and bind leaves the views as inflated.
 */
package com.norvofen.football.ui.components.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.football.R;
import com.norvofen.football.entity.Player;
import com.norvofen.football.ui.components.FootballHomeComponent;
import com.norvofen.library.multirow.Binder;
import com.norvofen.library.multirow.BinderContext;
import com.norvofen.library.multirow.PartDefinition;
import com.norvofen.library.multirow.SinglePartDefinition;
import com.norvofen.library.multirow.ViewLayout;

import java.util.List;

public class PopularPlayersComponent implements FootballHomeComponent {

    private List<Player> players;

    public PopularPlayersComponent(List<Player> players) {
        this.players = players;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public List<Player> getPlayers() {
        return players;
    }

    @Override
    public PartDefinition<FootballHomeComponent> getPartDefinition() {
        return new PopularPlayersComponent.ComponentDefinition();
    }

    @Override
    public String getType() {
        // Returns the popular players key, so this component's type differs from the news and
        // space components, which share the stats key.
        return HOME_POPULAR_PLAYERS_COMPONENT;
    }

    private static class ComponentBinder implements Binder<PopularPlayersComponent.Viewholder> {

        PopularPlayersComponent mComponent;
        View.OnClickListener mListener;

        public ComponentBinder(PopularPlayersComponent component) {
            mComponent = component;
        }

        @Override
        public void prepare(BinderContext binderContext) {
            // Guarded by the null check, so the listener is built on the first prepare only and
            // kept for later calls.
            if (mListener == null) {
                mListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                };
            }
        }

        @Override
        public void bind(PopularPlayersComponent.Viewholder viewholder) {
        }

        @Override
        public void onViewRecycled() {
        }
    }

    public static class Viewholder extends RecyclerView.ViewHolder {

        public Viewholder(View itemView) {
            super(itemView);
        }
    }

    public static class ComponentViewLayout implements ViewLayout<PopularPlayersComponent.Viewholder> {
        @Override
        public PopularPlayersComponent.Viewholder createLayout(Context context, ViewGroup parent) {
            // Inflates with attachToRoot false, leaving RecyclerView to attach the row while the
            // view still receives the parent's layout parameters.
            return new PopularPlayersComponent.Viewholder(LayoutInflater.from(context).inflate(getLayout(), parent, false));
        }

        @Override
        public int getLayout() {
            return R.layout.layout_wc_2018_news;
        }
    }

    public static class ComponentDefinition implements SinglePartDefinition<FootballHomeComponent, PopularPlayersComponent.Viewholder> {

        @Override
        public Binder<PopularPlayersComponent.Viewholder> createBinder(FootballHomeComponent model) {
            // The cast requires a PopularPlayersComponent model; any other model type throws
            // ClassCastException.
            return new PopularPlayersComponent.ComponentBinder((PopularPlayersComponent) model);
        }

        @Override
        public ViewLayout<PopularPlayersComponent.Viewholder> getViewLayout() {
            return new PopularPlayersComponent.ComponentViewLayout();
        }

        @Override
        public boolean isNeeded(FootballHomeComponent model) {
            // Returns true for every model, so this check never filters the part out based on its
            // content.
            return true;
        }
    }
}
