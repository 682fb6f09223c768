/*
 * Shows the football teams as a vertical RecyclerView list whose rows carry a flag, name, group
 * and favourite button, with section header rows mixed in. onCreateView only wires an empty inner
 * adapter and registers a favourites observer. onResume is what fills the list: it copies teams
 * from FootBallDataStoreImpl, marks each one as favourite or not, and forces a full rebind.
 * Tapping a team row opens that team through FootBallUtil.showTeam, and tapping its favourite
 * button toggles it through FavouriteUtils.
 */
package com.norvofen.football.fragments;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.norvofen.football.FavouriteUtils;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.Group;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.listener.listeners.OnTeamClickListener;
import com.norvofen.football.ui.TeamHeaderHolder;
import com.norvofen.football.ui.TeamHolder;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FootBallTeamListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "FootBallTeamsFragment";

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads its
     * arguments.
     */
    public static FootBallTeamListFragment newInstance() {
        final Bundle args = new Bundle();
        final FootBallTeamListFragment fragment = new FootBallTeamListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mTeams;

    /**
     * Pixel sizes read from dimension resources in onCreateView; the spacing is stored doubled.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private TeamListAdatper mTeamsAdapter;

    @Override
    public String getFragmentTrackingName() {
        return "team_list";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_spacing);

        mImageThumbSpacing = mImageThumbSpacing * 2;
        View rootView = inflater.inflate(R.layout.football_team_list_fragment, container, false);
        mTeams = rootView.findViewById(R.id.teams);

        // The observer is registered before mTeamsAdapter is assigned below, so the callback
        // checks for null. A change that arrives before the assignment is dropped, but onResume
        // later recomputes every flag from FavouriteUtils.isFavourite anyway.
        FavouriteUtils.addFavouriteTeamListener(this, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> favouriteTeamIds) {
                if (mTeamsAdapter != null) {
                    mTeamsAdapter.reevaluateFavouritesTeams(favouriteTeamIds);
                }
            }
        });

        // The adapter starts empty, and rows appear only once onResume calls
        // reevaluateAdaptedTeams.
        mTeamsAdapter = new TeamListAdatper();

        mTeams.setLayoutManager(new LinearLayoutManager(getContext()));
        mTeams.setAdapter(mTeamsAdapter);

        int count = (int) Math.floor(Utility.getScreenWidthDp(getActivity()) / (mImageThumbSize + mImageThumbSpacing));

        return rootView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // The team id is the zero-based position plus one, so position 0 opens team 1.
        FootBallUtil.showTeam(getActivity(), position + 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up favourites changed on other screens.
        // notifyDataSetChanged then rebinds every row, because the whole list may differ.
        if (mTeamsAdapter != null) {
            mTeamsAdapter.reevaluateAdaptedTeams();
            mTeamsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps its own list of Team references and two view types. A row is a header when its team's
     * name equals one of the two label strings; any other row is a team row.
     */
    private class TeamListAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_TYPE_HEADER = 0;
        private final int VIEW_TYPE_TEAM = 1;
        /**
         * These labels are compared against team names in getItemViewType and passed unchanged as
         * the key to LanguageUtility.getLocalizedString for the header text.
         */
        private final String LABEL_FAVOURITE_TEAMS = "en:Favourite teams";
        private final String LABEL_ALL_TEAMS = "en:All teams";

        /**
         * Filled from FavouriteUtils.getFavouriteTeams, then overwritten in place by
         * reevaluateFavouritesTeams, which is why the field can stay final.
         */
        private final List<Integer> mFavouriteTeams;
        private List<Team> mAdaptedTeams;

        public TeamListAdatper() {
            mFavouriteTeams = FavouriteUtils.getFavouriteTeams();
            mAdaptedTeams = new ArrayList<Team>();
        }

        /**
         * Asks ImageURLGenerator for a 75 by 50 variant of the flag URL, and lets Picasso load it
         * into the row's icon.
         */
        private void laodImage(ImageView imageView, String url) {
            Picasso.with(getActivity())
                    .load(ImageURLGenerator.getImageUrl(url, 75, 50)).into(imageView);
        }


        /**
         * Clears and refills mAdaptedTeams with the first 32 teams from the data store, so the
         * store must hold at least 32 teams or subList throws IndexOutOfBoundsException. The
         * favourite flag is set on the Team objects the store returned before they are added.
         */
        private void reevaluateAdaptedTeams() {
            mAdaptedTeams.clear();

            List<Team> teams = FootBallDataStoreImpl.getInstance().getAllTeams().subList(0, 32);
            for (Team team : teams) {
                team.setFavourite(FavouriteUtils.isFavourite(team.getId()));
            }
            mAdaptedTeams.addAll(teams);
        }

        @Override
        public int getItemCount() {
            return mAdaptedTeams.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: a team named "en:All teams" becomes a header row, while a team with any
            // other name becomes a team row.
            Team team = mAdaptedTeams.get(position);
            if (TextUtils.equals(team.getName(), LABEL_FAVOURITE_TEAMS) || TextUtils.equals(team.getName(), LABEL_ALL_TEAMS)) {
                return VIEW_TYPE_HEADER;
            }
            return VIEW_TYPE_TEAM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Team team = mAdaptedTeams.get(position);
            // The holder's own view type, fixed when onCreateViewHolder built it, decides which
            // cast is taken.
            if (holder.getItemViewType() == VIEW_TYPE_TEAM) {
                TeamHolder teamHolder = (TeamHolder) holder;
                teamHolder.country.setText(team.getName());
                // The group name is looked up by the team's group id, and the text is set only
                // when the group is found.
                Group group = FootBallDataStoreImpl.getInstance().getGroupById(team.getGroup_id());
                if (group != null) {
                    teamHolder.group.setText(group.getName());
                }
                laodImage(teamHolder.icon, mAdaptedTeams.get(position).getFlag_url());

                // The button keeps the bound Team, and FavouriteUtils sets the button's state from
                // the current favourite ids.
                teamHolder.fav.setTeam(team);
                FavouriteUtils.setFavourite(teamHolder.fav, team.getId());
            } else if (holder.getItemViewType() == VIEW_TYPE_HEADER) {
                TeamHeaderHolder headerHolder = (TeamHeaderHolder) holder;
                headerHolder.header.setText(LanguageUtility.getLocalizedString(headerHolder.header.getContext(), team.getName()));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_TYPE_HEADER) {
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_team_list_header, parent, false);
                holder = new TeamHeaderHolder(inflate);
            } else {
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_team_list_item, parent, false);
                final TeamHolder teamHolder = new TeamHolder(inflate);
                // The click listener is attached once per created holder rather than on each bind.
                // The id passed to showTeam comes from the list entry, not from the position
                // itself.
                teamHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read when the click happens, not when the row is bound,
                        // so it follows later changes to the list. NO_POSITION, before the next
                        // layout pass, is ignored.
                        int position = teamHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Team team = mAdaptedTeams.get(position);
                        FootBallUtil.showTeam(getActivity(), team.getId());
                    }
                });

                // The id comes from the listener's arguments. After toggling, the button is reset
                // from FavouriteUtils so that it matches the stored favourites.
                teamHolder.fav.setOnClickListener(new OnTeamClickListener() {
                    @Override
                    public void onClick(View view, String name, int id) {
                        FavouriteUtils.toggleFavourite(id);
                        FavouriteUtils.setFavourite(teamHolder.fav, id);
                    }
                });
                holder = teamHolder;
            }
            return holder;
        }


        // Stores the latest favourite team ids and refreshes the favourite flag of each adapted team
        public void reevaluateFavouritesTeams(List<Integer> teamIds) {
            mFavouriteTeams.clear();
            mFavouriteTeams.addAll(teamIds);
            // Flags come from FavouriteUtils.isFavourite, not from teamIds directly. Rows show the
            // new flags when they are next bound, for example after the notifyDataSetChanged in
            // onResume.
            for (Team team : mAdaptedTeams) {
                team.setFavourite(FavouriteUtils.isFavourite(team.getId()));
            }
        }
    }
}
