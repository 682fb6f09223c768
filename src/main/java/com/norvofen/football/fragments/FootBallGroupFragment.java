/*
 * Shows group standings as a RecyclerView list, one card per group with up to four team rows. The
 * adapter reads groups from FootBallDataStoreImpl when it is created and again on each reset(),
 * which runs when the group_standing_2018 key loads, updates or finishes syncing. While resumed,
 * the key is also registered with FootballAutoUpdateUtil at a ten-minute delay and removed on
 * pause. Tapping a team row looks up that team by card position and row index and opens its team
 * screen through FootBallUtil.
 */
package com.norvofen.football.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.FootballAutoUpdateUtil;
import com.norvofen.football.Group;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.TeamStanding;
import com.norvofen.football.ui.GroupHolder;
import com.norvofen.library.util.CustomPicasso;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;

import java.util.List;
import java.util.TimeZone;

public class FootBallGroupFragment extends FootBallFragmentBase
{
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

    private GroupListAdapter mAdapter;

    private RecyclerView mGroupList;

    private void loadImages(ImageView flagImage, String flagUrl)
    {
        // Requests the flag through ImageURLGenerator at 52 by 35 and loads it with the shared
        // Picasso instance.
        CustomPicasso.INSTANCE.getPicasso(getContext())
                .load(ImageURLGenerator.getImageUrl(flagUrl, 52, 35))
                .into(flagImage);
        // Flags are never hidden in onBindViewHolder, so this just ensures a bound row's flag is
        // visible.
        show(flagImage);
    }

    public static FootBallGroupFragment newInstance()
    {

        Bundle args = new Bundle();
        FootBallGroupFragment fragment = new FootBallGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void show(View view)
    {
        view.setVisibility(View.VISIBLE);
    }

    private void showTeam(Team team)
    {
        FootBallUtil.showTeam(getContext(), team.getId());
    }

    @Override
    protected long getAutoUpdateDelay()
    {
        // Replaces the base one-minute default; onResume passes this ten-minute value to
        // FootballAutoUpdateUtil.
        return 10 * DateUtils.MINUTE_IN_MILLIS;
    }

    @Override
    public String getBackendTableName()
    {
        return "team_groups";
    }

    @Override
    public String getFragmentTrackingName()
    {
        return "groups";
    }

    @Override
    protected String getKey()
    {
        return "group_standing_2018";
    }

    /**
     * Reusing the load key makes hasAutoUpdateFeature true for this screen.
     */
    @Override
    protected String getKeyForAutoUpdate()
    {
        return getKey();
    }

    @Override
    public String getShareString()
    {
        return "Groups";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.football_group_fragment, container, false);

        mGroupList = root.findViewById(R.id.groups);
        // Creating the adapter reads the current groups through its field initializer, so the list
        // has data before any load event arrives.
        mAdapter = new GroupListAdapter();
        mGroupList.setLayoutManager(new LinearLayoutManager(getContext()));
        mGroupList.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Removing the key here balances the addUpdateKey in onResume, so the key stays registered
        // only while the fragment is resumed.
        FootballAutoUpdateUtil.getInstance().removeUpdateKey(getKey());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after super.onResume, which has already started the loader and bus registration for
        // the same key.
        FootballAutoUpdateUtil.getInstance().addUpdateKey(getKey(), getAutoUpdateDelay());
    }

    @Override
    public void onUiUpdateRequest(String key)
    {

    }

    @Override
    protected void onValueLoaded(String value)
    {
        reset();
    }

    @Override
    protected void reset()
    {
        // Replaces the adapter's list reference with the data store's current groups, then rebinds
        // every card.
        mAdapter.loadLocalDat();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * accept returns true for every group, so this filter keeps all of them whatever text is set.
     */
    @SuppressLint("DefaultLocale")
    public static class Filter
    {
        private String filterText;

        public boolean accept(Group group)
        {
            return true;
        }

        public void setFilterText(String filterText)
        {
            this.filterText = filterText;
        }
    }

    private class GroupListAdapter extends RecyclerView.Adapter<GroupHolder>
    {
        /**
         * The initializer runs when the adapter is constructed in onCreateView.
         */
        List<Group> mGroups = FootBallDataStoreImpl.getInstance().getAllGroups();

        public GroupListAdapter()
        {
        }

        @Override
        public int getItemCount()
        {
            // A null group list shows as an empty list instead of failing.
            return mGroups == null ? 0 : mGroups.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public void loadLocalDat()
        {
            mGroups = FootBallDataStoreImpl.getInstance().getAllGroups();
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position)
        {
            Group group = mGroups.get(position);
            holder.title.setText(group.getName());
            holder.title2.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.TEAMS));
            // These arrays are index-aligned, so slot i in each one belongs to standing i of the
            // group.
            View[] rows = {holder.row1, holder.row2, holder.row3, holder.row4};
            View[] dividers = new View[]{holder.row_divider_1, holder.row_divider_2, holder.row_divider_3};
            TextView[] teams = {holder.team1, holder.team2, holder.team3, holder.team4};
            ImageView[] flags = {holder.icon1, holder.icon2, holder.icon3, holder.icon4};
            TextView[] scores = {holder.Pts_1, holder.Pts_2, holder.Pts_3, holder.Pts_4};
            TextView[] draw = {holder.D_1, holder.D_2, holder.D_3, holder.D_4};
            TextView[] gd = {holder.GA_1, holder.GA_2, holder.GA_3, holder.GA_4};
            TextView[] gf = {holder.GF_1, holder.GF_2, holder.GF_3, holder.GF_4};
            TextView[] won = {holder.W_1, holder.W_2, holder.W_3, holder.W_4};
            TextView[] lost = {holder.L_1, holder.L_2, holder.L_3, holder.L_4};
            TextView[] played = {holder.MP_1, holder.MP_2, holder.MP_3, holder.MP_4};
            // Example: a group with three standings shows rows 0 to 2, hides row 3, shows dividers
            // 0 and 1 and hides divider 2.
            for (int i = 0; i < rows.length; i++)
            {
                if (i < group.getTeamStandings().size())
                {
                    rows[i].setVisibility(View.VISIBLE);
                    TeamStanding teamStanding = group.getTeamStandings().get(i);
                    teams[i].setText(teamStanding.getTeam().getName());
                    scores[i].setText(String.valueOf(teamStanding.getPts()));
                    draw[i].setText(String.valueOf(teamStanding.getD()));
                    // With GF 5 and GA 2, the gf views show "5:2" and the gd views (the holder's
                    // GA_ fields) show the difference, "3".
                    gf[i].setText("" + teamStanding.getGF() + "" + ":" + "" + teamStanding.getGA());
                    gd[i].setText("" + (teamStanding.getGF() - teamStanding.getGA()));
                    won[i].setText(String.valueOf(teamStanding.getW()));
                    lost[i].setText(String.valueOf(teamStanding.getL()));
                    played[i].setText(String.valueOf(teamStanding.getMP()));
                    loadImages(flags[i], teamStanding.getTeam().getFlag_url());
                } else
                {
                    // Rows are recycled, so rows beyond the standings count must be hidden
                    // explicitly.
                    rows[i].setVisibility(View.GONE);
                }

                // Divider i sits between rows i and i+1, so it shows only when standing i+1
                // exists.
                if (i + 1 < group.getTeamStandings().size())
                {
                    // There are three dividers for four rows, so this check skips the last row's
                    // index.
                    if (i < dividers.length)
                    {
                        dividers[i].setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (i < dividers.length)
                    {
                        dividers[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.football_group_list_item, parent, false);
            final GroupHolder holder = new GroupHolder(root);
            // Each listener is attached once per holder and reads the position at click time, so a
            // recycled holder acts on the card it currently shows.
            holder.row1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                    {
                        // Looks the team up in the data store's current list rather than in
                        // mGroups. Row 1 maps to standing 0, and a row is visible only when its
                        // standing exists.
                        Team team = FootBallDataStoreImpl.getInstance().getAllGroups().get(position).getTeamStandings().get(0).getTeam();
                        showTeam(team);
                    }
                }
            });
            holder.row2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                    {
                        // Row 2 maps to standing 1.
                        Team team = FootBallDataStoreImpl.getInstance().getAllGroups().get(position).getTeamStandings().get(1).getTeam();
                        showTeam(team);
                    }
                }
            });
            holder.row3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                    {
                        // Row 3 maps to standing 2.
                        Team team = FootBallDataStoreImpl.getInstance().getAllGroups().get(position).getTeamStandings().get(2).getTeam();
                        showTeam(team);
                    }
                }
            });
            holder.row4.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                    {
                        // Row 4 maps to standing 3.
                        Team team = FootBallDataStoreImpl.getInstance().getAllGroups().get(position).getTeamStandings().get(3).getTeam();
                        showTeam(team);
                    }
                }
            });
            return holder;
        }
    }
}
