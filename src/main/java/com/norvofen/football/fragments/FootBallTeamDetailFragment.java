/*
 * Shows the list of matches for one team in a RecyclerView. The team id comes from the fragment
 * arguments. onCreateView inflates the layout, creates the adapter and layout manager, loads the
 * team's matches from the FootBallDataStoreImpl singleton and attaches everything. When the base
 * class reports a loaded value or a UI update request, reset() re-reads the list and notifies the
 * adapter, so reset() needs onCreateView to have run first. Each row shows kickoff time or score
 * by match status, penalties, team names and flags. Tapping a row opens the detail screen for that
 * match id.
 */
package com.norvofen.football.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.Match;
import com.norvofen.football.R;
import com.norvofen.football.ui.MatchHolder;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FootBallTeamDetailFragment extends FootBallFragmentBase {
    private static final String TAG = "FootBallScheduleFragment";
    private RecyclerView mMatches;
    private MatchesAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<Match> mMatchList;
    /**
     * Fixed zone used by getHourAndMinute, independent of the device's own time zone setting.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

    /**
     * Returns the current time in tz as {hour 0–23, minute}; at 18:45 there the result is {18,
     * 45}.
     */
    public static int[] getHourAndMinute(){
        GregorianCalendar cal = new GregorianCalendar(tz);
        int arr[] = new int[2];
        arr[0] = cal.get(Calendar.HOUR_OF_DAY);
        arr[1] = cal.get(Calendar.MINUTE);
        return arr;
    }

    /**
     * Reads the int under "team", falling back to 1 when the key is absent; newInstance always
     * sets a bundle, so getArguments is non-null for fragments built that way.
     */
    private int getTeamId(){
        Bundle arg = getArguments();
        return arg.getInt("team", 1);
    }

    /**
     * Requests the flag image at 45 by 30 from ImageURLGenerator and makes the view visible right
     * away, without waiting for the image to arrive.
     */
    private void laodImage(ImageView icon, String flag_url){
        Picasso.with(getActivity())
                .load(ImageURLGenerator.getImageUrl(flag_url, 45, 30))
                .into(icon);
        show(icon);
    }

    /**
     * An empty bundle makes getTeamId fall back to team 1.
     */
    public static FootBallTeamDetailFragment newInstance() {
        Bundle bundle = new Bundle();
        return newInstance(bundle);
    }

    public static FootBallTeamDetailFragment newInstance(Bundle bundle){
        FootBallTeamDetailFragment fragment = new FootBallTeamDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected String getKeyForAutoUpdate() {
        return "match_summary_2018";
    }

    private void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    protected void onValueLoaded(String key) {
        reset();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected String getKey() {
        return "match_summary_2018";
    }

    @Override
    public String getShareString() {
        return "Team schedule";
    }

    @Override
    public String getFragmentTrackingName() {
        return "Team detail";
    }

    protected void onUiUpdateRequest(String key) {
        reset();
    }

    /**
     * Replaces the list and then notifies; mAdapter is only created in onCreateView, so this must
     * not run before the view exists.
     */
    protected void reset() {
        mMatchList = FootBallDataStoreImpl.getInstance().getMatchForTeam(getTeamId());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Formats as a 12-hour clock with AM/PM in the US locale, e.g. 19:30 becomes "07:30 PM".
     */
    public String getFormatedTime(Date date){
        return LanguageUtility.formatDate(getActivity(), date, "hh:mm a", Locale.US);
    }


    private class MatchesAdapter extends RecyclerView.Adapter<MatchHolder>{

        @Override
        public MatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_match_single, parent, false);
            final MatchHolder holder = new MatchHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, because
                    // holders are reused for other rows; NO_POSITION occurs while the adapter is
                    // updating.
                    int position = holder.getAdapterPosition();
                    if(position == RecyclerView.NO_POSITION){
                        return;
                    }
                    int matchId = mMatchList.get(position).getId();
                    FootBallUtil.showMatchDetail(v.getContext(), matchId);

                }
            });
            // Both team containers are disabled in every row this adapter creates.
            holder.team1_container.setEnabled(false);
            holder.team2_container.setEnabled(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(MatchHolder holder, int position) {
            Match match = mMatchList.get(position);
            String groupTitle = LanguageUtility.formatDate(holder.itemView.getContext(), match.getDate(), "EEEE dd MMMM");
            holder.time1.setText(groupTitle);
            Date currentTime = new Date();
            // Milliseconds until kickoff, negative once the start time has passed; it is only
            // shown for matches that have not started.
            long remaingTime = match.getDate().getTime() - currentTime.getTime();
            holder.time_update1.setText("");
            // Uses the group name, or the match type when there is no group, followed by the
            // stadium, e.g. "Group A | <stadium>".
            String matchDetail = (match.getGroup() == null ? match.getMatch_type() : match.getGroup().getName()) + " | " + match.getStadium();
            holder.comment1.setText(matchDetail);
            // The color is reset on every bind because recycled holders may still carry LIVE_COLOR
            // from a live match shown earlier.
            holder.time_update1.setTextColor(FootBallUtil.REGULAR_COLOR);
            // Not-started matches show the countdown and the kickoff time. Every other status
            // shows the score, labelled full time, live with elapsed minutes, or half time. Any
            // other status code leaves the label empty.
            if ("NS".equals(match.getMatchStatus())) {
                holder.time_update1.setText(FootBallUtil.getRemainingUnit(getActivity(), remaingTime));
                holder.time1.setText(getFormatedTime(match.getDate()));
            } else {
                holder.time1.setText(match.getTeam1_score()+" - "+match.getTeam2_score());
                if("OV".equals(match.getMatchStatus())){
                    holder.time_update1.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.MATCH_STATUS_FT));
                } else if("IP".equals(match.getMatchStatus())){
                    holder.time_update1.setText(LanguageUtility.getLocalizedResource(getActivity(),R.string.MATCH_STATUS_LIVE) + " " + FootBallUtil.getElapsedTime(match.getElapsedTime()));
                    holder.time_update1.setTextColor(FootBallUtil.LIVE_COLOR);
                } else if("HT".equals(match.getMatchStatus())){
                    holder.time_update1.setText(LanguageUtility.getLocalizedResource(getActivity(),R.string.MATCH_STATUS_HT));
                }
            }

            // A penalty score of -1 means no shootout; INVISIBLE hides the value but keeps its
            // layout space so rows stay aligned.
            if(match.getTeam1PenaltyScore() != -1){
                holder.penalty1.setVisibility(View.VISIBLE);
                holder.penaltyScores1.setText(String.valueOf(match.getTeam1PenaltyScore()));
            } else {
                holder.penalty1.setVisibility(View.INVISIBLE);
            }

            if(match.getTeam2PenaltyScore() != -1){
                holder.penalty2.setVisibility(View.VISIBLE);
                holder.penaltyScores2.setText(String.valueOf(match.getTeam2PenaltyScore()));
            } else {
                holder.penalty2.setVisibility(View.INVISIBLE);
            }

            holder.team1.setText(match.getTeam1().getName());
            holder.team1_right.setText(match.getTeam2().getName());
            laodImage(holder.icon1, match.getTeam1().getFlag_url());
            laodImage(holder.icon1_right, match.getTeam2().getFlag_url());
        }

        @Override
        public int getItemCount() {
            // The list is null until loaded, which gives an empty list rather than a crash.
            if(mMatchList == null){
                return 0;
            } else {
                return mMatchList.size();
            }
        }
    }

    /**
     * Builds a new adapter on every call; onCreateView stores the result in mAdapter.
     */
    public MatchesAdapter getAdapter(){
        return new MatchesAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.football_team_detail_fragment, container, false);
        mMatches = view.findViewById(R.id.matches);
        mAdapter = getAdapter();
        mLayoutManager = new LinearLayoutManager(getContext());
        // The list is loaded before setAdapter so the first layout pass already has rows.
        mMatchList = FootBallDataStoreImpl.getInstance().getMatchForTeam(getTeamId());
        mMatches.setLayoutManager(mLayoutManager);
        mMatches.setAdapter(mAdapter);
        //This is important when this fragment is inside scroll view
        mMatches.setNestedScrollingEnabled(false);
        return view;
    }
}
