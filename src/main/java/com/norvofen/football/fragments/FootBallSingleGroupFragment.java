/*
 * Shows the standings table for the group that a given match belongs to, with up to four team
 * rows, and opens a team's page when its row is tapped. The match ID comes from fragment arguments
 * in onCreate. onCreateView builds a ViewHolder once, and both the initial reset in
 * onActivityCreated and every successful sync redraw the table from FootBallDataStoreImpl through
 * showGroupDetail. While the fragment is resumed, the standings key is registered for automatic
 * updates every ten minutes. The row click listener and showGroupDetail share the rows array and
 * the store's standings order, so a row's position is also the index of its standing.
 */
package com.norvofen.football.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.FootballAutoUpdateUtil;
import com.norvofen.football.Group;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.TeamStanding;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FootBallSingleGroupFragment extends FootBallFragmentBase {
    private ViewHolder mViewHolder;
    /**
     * Falls back to 1 when the fragment is created without arguments.
     */
    private int mMatchId = 1;
    private View.OnClickListener mRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // i is incremented before the comparison, so the break leaves i at the index of the
            // tapped row.
            int i = -1;
            for (View r : rows) {
                i++;
                if (r == v) {
                    break;
                }
            }
            if (i < rows.length) {
                // The group is fetched again on each tap, so the index is matched against the
                // standings order currently in the store.
                Group group = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId).getGroup();
                if (group != null) {

                    TeamStanding standing = group.getTeamStandings().get(i);
                    Team team = standing.getTeam();
                    showTeam(team);
                }
            }
        }
    };
    private ListView lv;

    /**
     * Builds a comma-joined key list; for mMatchId 7 the result is
     * "group_standing_2018,match_summary_2018,match_event_2018_7,match_lineup_2018_7".
     */
    private String getKeysToUpdate() {
        StringBuffer sb = new StringBuffer();
        sb.append("group_standing_2018").append(",").append("match_summary_2018")
                .append(",").append("match_event_2018_" + mMatchId)
                .append(",").append("match_lineup_2018_" + mMatchId);
        return sb.toString();
    }

    public static FootBallSingleGroupFragment newInstance(int matchId) {
        FootBallSingleGroupFragment f = new FootBallSingleGroupFragment();

        // Supply the match id as an argument.
        Bundle args = new Bundle();
        args.putInt("matchId", matchId);
        f.setArguments(args);

        return f;
    }

    @Override
    public String getBackendTableName() {
        return "SingleGroup";
    }

    @Override
    protected String getKey() {
        return "group_standing_2018";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatchId = getArguments() != null ? getArguments().getInt("matchId") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.football_single_group_fragment, container, false);
        lv = view.findViewById(R.id.ListView01);
        // The ListView is made non-focusable and non-clickable; taps are handled by the row
        // listeners set in setUpViewHolder.
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setClickable(false);
        ((TextView) view.findViewById(R.id.listTitle)).setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.GROUP_STANDING));
        setUpViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar();
        // The first draw happens here, after onCreateView has filled mViewHolder, which
        // showGroupDetail reads.
        reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Standings refresh every 10 minutes (600000 ms). The key is removed in
        // onPause, so this polling runs only while the fragment is resumed.
        FootballAutoUpdateUtil.getInstance().addUpdateKey("group_standing_2018", 10 * DateUtils.MINUTE_IN_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        FootballAutoUpdateUtil.getInstance().removeUpdateKey("group_standing_2018");
    }

    @Override
    public void onSuccessOnMain(String key, int status, boolean fromServer) {
        super.onSuccessOnMain(key, status, fromServer);
        // Reloads the store's copy for the standings key from the database before redrawing, so
        // showGroupDetail reads the data just synced.
        FootBallDataStoreImpl.getInstance().reloadFromDB(getActivity(), getKey());
        reset();
    }

    @Override
    protected void reset() {
        // Sync callbacks can arrive after the fragment has been detached; without an activity the
        // localized strings could not be loaded.
        if (isAdded()) {
            showGroupDetail();
        }
    }

    @Override
    protected void onValueLoaded(String value) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A fixed zone, so getHourAndMinute ignores both the device zone and the zone chosen in
     * settings.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

    /**
     * Returns {hour 0–23, minute} in tz, for example {14, 5} at 14:05 in that zone.
     */
    public static int[] getHourAndMinute() {
        GregorianCalendar now = new GregorianCalendar(tz);
        return new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    private void showGroupDetail() {
        Group group = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId).getGroup();
        // With no group the views keep whatever they showed before.
        if (group != null) {
            ViewHolder holder = mViewHolder;
            holder.title.setText(group.getName());
            holder.title2.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.TEAMS));

            View rows[] = new View[]{holder.row1, holder.row2, holder.row3, holder.row4};
            View r_dividers[] = new View[]{holder.row_divider_1, holder.row_divider_2, holder.row_divider_3};
            TextView teams[] = new TextView[]{holder.team1, holder.team2, holder.team3, holder.team4};
            ImageView iv_icons[] = new ImageView[]{holder.icon1, holder.icon2, holder.icon3, holder.icon4};

            TextView pts[] = new TextView[]{holder.Pts_1, holder.Pts_2, holder.Pts_3, holder.Pts_4};
            TextView D[] = new TextView[]{holder.D_1, holder.D_2, holder.D_3, holder.D_4};
            TextView GA[] = new TextView[]{holder.GA_1, holder.GA_2, holder.GA_3, holder.GA_4};
            TextView GF[] = new TextView[]{holder.GF_1, holder.GF_2, holder.GF_3, holder.GF_4};
            TextView W[] = new TextView[]{holder.W_1, holder.W_2, holder.W_3, holder.W_4};
            TextView L[] = new TextView[]{holder.L_1, holder.L_2, holder.L_3, holder.L_4};
            TextView MP[] = new TextView[]{holder.MP_1, holder.MP_2, holder.MP_3, holder.MP_4};

            // Always walks the four view slots; standings beyond the fourth are not shown, and
            // slots without a standing are collapsed with GONE.
            for (int ind = 0; ind < rows.length; ind++) {

                if (ind < group.getTeamStandings().size()) {
                    rows[ind].setVisibility(View.VISIBLE);

                    TeamStanding standing = group.getTeamStandings().get(ind);
                    teams[ind].setText(standing.getTeam().getName());
                    pts[ind].setText(String.valueOf(standing.getPts()));
                    D[ind].setText(String.valueOf(standing.getD()));
                    // The GF view shows both goal counts and the GA view shows their difference;
                    // GF 5 and GA 2 display as "5:2" and "3".
                    GF[ind].setText(String.valueOf(standing.getGF()) + ":" + String.valueOf(standing.getGA()));
                    GA[ind].setText((standing.getGF() - standing.getGA()) + "");
                    W[ind].setText(String.valueOf(standing.getW()));
                    L[ind].setText(String.valueOf(standing.getL()));
                    MP[ind].setText(String.valueOf(standing.getMP()));
                    laodImage(iv_icons[ind], standing.getTeam().getFlag_url());
                } else {
                    rows[ind].setVisibility(View.GONE);
                }

                // Divider ind sits below row ind and is shown only when another standing follows;
                // with three standings, dividers 0 and 1 show and divider 2 is hidden.
                if (ind + 1 < group.getTeamStandings().size()) {
                    if (ind < r_dividers.length) {
                        r_dividers[ind].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ind < r_dividers.length) {
                        r_dividers[ind].setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @SuppressLint("DefaultLocale")
    public static class Filter {
        private String filterText;

        /**
         * Admits every group, whatever filter text is set.
         */
        public boolean accept(Group group) {
            return true;
        }

        public void setFilterText(String filterText) {
            this.filterText = filterText;
        }

    }

    @Override
    public String getShareString() {
        return "जिल्ला अनुसार नतिजा ";
    }

    /**
     * Keeps the references found by setUpViewHolder so that each redraw skips findViewById.
     */
    class ViewHolder {
        View row1, row2, row3, row4, row_divider_1, row_divider_2, row_divider_3, row_divider_4;
        ImageView icon1, icon2, icon3, icon4;
        TextView title, title2, team1, team2, team3, team4, Pts_1, Pts_2, Pts_3, Pts_4, D_1, D_2, D_3, D_4, GF_1, GF_2, GF_3, GF_4, GA_1, GA_2, GA_3, GA_4,
                W_1, W_2, W_3, W_4, L_1, L_2, L_3, L_4, MP_1, MP_2, MP_3, MP_4;
    }


    /**
     * Must run before the first showGroupDetail and before any row tap, because it fills both
     * mViewHolder and the rows array the click listener searches.
     */
    public void setUpViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        mViewHolder = holder;
        holder.title = v.findViewById(R.id.title);
        holder.title2 = v.findViewById(R.id.title_second);

        holder.team1 = v.findViewById(R.id.teamName1);
        holder.team2 = v.findViewById(R.id.teamName2);
        holder.team3 = v.findViewById(R.id.teamName3);
        holder.team4 = v.findViewById(R.id.teamName4);

        holder.Pts_1 = v.findViewById(R.id.pts_1);
        holder.D_1 = v.findViewById(R.id.D_1);
        holder.GA_1 = v.findViewById(R.id.GA_1);
        holder.GF_1 = v.findViewById(R.id.GF_1);
        holder.W_1 = v.findViewById(R.id.W_1);
        holder.L_1 = v.findViewById(R.id.L_1);
        holder.MP_1 = v.findViewById(R.id.MP_1);

        holder.Pts_2 = v.findViewById(R.id.pts_2);
        holder.D_2 = v.findViewById(R.id.D_2);
        holder.GA_2 = v.findViewById(R.id.GA_2);
        holder.GF_2 = v.findViewById(R.id.GF_2);
        holder.W_2 = v.findViewById(R.id.W_2);
        holder.L_2 = v.findViewById(R.id.L_2);
        holder.MP_2 = v.findViewById(R.id.MP_2);

        holder.Pts_3 = v.findViewById(R.id.pts_3);
        holder.D_3 = v.findViewById(R.id.D_3);
        holder.GA_3 = v.findViewById(R.id.GA_3);
        holder.GF_3 = v.findViewById(R.id.GF_3);
        holder.W_3 = v.findViewById(R.id.W_3);
        holder.L_3 = v.findViewById(R.id.L_3);
        holder.MP_3 = v.findViewById(R.id.MP_3);

        holder.Pts_4 = v.findViewById(R.id.pts_4);
        holder.D_4 = v.findViewById(R.id.D_4);
        holder.GA_4 = v.findViewById(R.id.GA_4);
        holder.GF_4 = v.findViewById(R.id.GF_4);
        holder.W_4 = v.findViewById(R.id.W_4);
        holder.L_4 = v.findViewById(R.id.L_4);
        holder.MP_4 = v.findViewById(R.id.MP_4);

        holder.row1 = v.findViewById(R.id.row1);
        holder.row2 = v.findViewById(R.id.row2);
        holder.row3 = v.findViewById(R.id.row3);
        holder.row4 = v.findViewById(R.id.row4);

        rows = new View[]{holder.row1, holder.row2, holder.row3, holder.row4};

        holder.row1.setOnClickListener(mRowClickListener);
        holder.row2.setOnClickListener(mRowClickListener);
        holder.row3.setOnClickListener(mRowClickListener);
        holder.row4.setOnClickListener(mRowClickListener);

        holder.row_divider_1 = v.findViewById(R.id.row1_divider);
        holder.row_divider_2 = v.findViewById(R.id.row2_divider);
        holder.row_divider_3 = v.findViewById(R.id.row3_divider);

        holder.icon1 = v.findViewById(R.id.icon1);
        holder.icon2 = v.findViewById(R.id.icon2);
        holder.icon3 = v.findViewById(R.id.icon3);
        holder.icon4 = v.findViewById(R.id.icon4);

        TextView[] TS = new TextView[]{holder.Pts_1, holder.Pts_2, holder.Pts_3, holder.Pts_4, holder.MP_1, holder.MP_2, holder.MP_3, holder.MP_4};
        TextView[] TS2 = new TextView[]{holder.GA_1, holder.GA_2, holder.GA_3, holder.GA_4,
                holder.GF_1, holder.GF_2, holder.GF_3, holder.GF_4,
                holder.D_1, holder.D_2, holder.D_3, holder.D_4,
                holder.L_1, holder.L_2, holder.L_3, holder.L_4,
                holder.W_1, holder.W_2, holder.W_3, holder.W_4};

    }

    /**
     * Stays empty until setUpViewHolder replaces it with the four standing rows.
     */
    private View rows[] = new View[0];


    private void showTeam(Team team) {
        FootBallUtil.showTeam(getContext(), team.getId());
    }

    /**
     * Loads the flag asynchronously with Picasso from a URL built by ImageURLGenerator, and makes
     * the icon visible right away.
     */
    private void laodImage(ImageView iv, String imgUrl) {
        Picasso.with(getContext())
                .load(ImageURLGenerator.getImageUrl(imgUrl, 35, 0))
                .into(iv);
        show(iv);
    }

    private void hide(View v) {
        v.setVisibility(View.GONE);
    }

    private void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public String getFragmentTrackingName() {
        return "single_match_group";
    }


    @Override
    protected void startLoader() {

    }

    @Override
    protected void syncData() {
        // Besides the base sync, it requests the match summary key, but only when the device is
        // online.
        super.syncData();
        if (SyncManager.isDeviceOnline()) {
            SyncManager.getInstance().autoSyncKeyValue(getContext(), getKeyValueServerUrl(), "match_summary_2018", 0);
        }
    }

    private void showDetail(int mMatchId) {
    }

    /**
     * The kk pattern gives hours 1–24, so 00:30 formats as "24:30" while 13:05 stays "13:05"; the
     * formatter uses the default time zone.
     */
    public String getFormatedTime(Date from_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
        return sdf.format(from_time);
    }
}
