/*
 * Adapts a list of favourite team ids into team tiles followed by one add tile. Team details are
 * looked up by id in the shared data store at bind time. A team tile's click opens that team, and
 * the add tile's click posts a tab-change event on the shared bus.
 */
package com.norvofen.football.ui.components.components;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.CollectionUtils;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.entity.TabChangeEvent;
import com.norvofen.library.BusProvider;
import com.norvofen.library.util.ImageURLGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavouriteTeamAdapter extends RecyclerView.Adapter<TeamViewHolder> {

    private final List<Integer> teams;

    public FavouriteTeamAdapter(List<Integer> favouresTeams) {
        teams = favouresTeams;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one item, the add tile; otherwise one extra slot
        // follows the teams, e.g. 3 ids give 4 items, positions 0 to 2 for teams and 3 for the add
        // tile.
        return CollectionUtils.isEmpty(teams) ? 1 : teams.size() + 1;
    }

    // The last item is the "add favourite" button (type 1), all others are teams (type 0)
    @Override
    public int getItemViewType(int position) {
        return position == (getItemCount() - 1) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            // Only positions before the last reach this branch, so teams.get is never called when
            // the list is null or empty.
            final Team team = FootBallDataStoreImpl.getInstance().getTeamById(teams.get(position));

            if (!TextUtils.isEmpty(team.getFlag_url())) {
                Picasso.with(holder.image.getContext())
                        .load(ImageURLGenerator.getImageUrl(team.getFlag_url(), 85, 50))
                        .into(holder.image);
            } else {
                // Setting a white drawable when there is no flag URL also clears any flag left on
                // a recycled holder.
                holder.image.setImageDrawable(new ColorDrawable(Color.WHITE));
            }

            holder.name.setText(team.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FootBallUtil.showTeam(v.getContext(), team.getId());
                }
            });
        } else {
            holder.image.setImageResource(R.drawable.ic_add_white);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile only posts the tab change; it does not edit the favourites list
                    // here.
                    BusProvider.getBus().post(new TabChangeEvent("Favourites"));
                }
            });
        }
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TeamViewHolder holder = null;
        switch (viewType) {
            case 1:
                final View view = LayoutInflater.from(FreeKickApplication.getInstance())
                        .inflate(R.layout.layout_fav_list_item_add, parent, false);
                // The add tile has its own layout but its holder is still a TeamViewHolder
                // subclass, which lets onBindViewHolder handle both kinds through one holder type.
                holder = new TeamViewHolder.TeamAddFavouriteHolder(view);
                break;
            default:
                final View view2 = LayoutInflater.from(FreeKickApplication.getInstance())
                        .inflate(R.layout.layout_fav_list_item, parent, false);
                holder = new TeamViewHolder(view2);
                break;
        }
        return holder;
    }
}
