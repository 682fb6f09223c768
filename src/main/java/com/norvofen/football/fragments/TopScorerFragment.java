/*
 * Lists scorer entries for one match, each entry being one row that puts a localized score and a
 * football icon on the left or right side depending on which team the entry belongs to.
 * newInstance stores the match id as an argument, and onCreate reads it back. onActivityCreated
 * attaches an adapter built from an empty list and registers the fragment as its click listener.
 * onValueLoaded parses the JSON string with Gson, sorts the scorers by descending score and swaps
 * them into the adapter. When nothing usable arrives, showDataNotAvaliable shows a countdown to
 * kickoff for a match with status "NS", and a no-data message otherwise.
 */
package com.norvofen.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.Group;
import com.norvofen.football.Match;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.TeamStanding;
import com.norvofen.football.activities.GenericResultActivity;
import com.norvofen.football.entity.TopScore;
import com.norvofen.football.entity.TopScoreResponse;
import com.norvofen.library.util.LanguageUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class TopScorerFragment extends FootBallFragmentBase {

    TextView mNoDataView;
    ImageView mImageView;
    View mEmptyView;
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
    /**
     * Stays 1 until onCreate reads the argument, and onCreate also uses 1 when there are no
     * arguments.
     */
    private int mMatchId = 1;
    private ListView lv;
    private EfficientAdapter mAdaptor;
    private boolean showWaitingIcon = false;

    /**
     * Caches a row's views so they are looked up once per inflated row and found again through its
     * tag.
     */
    class ViewHolder {
        TextView leftText;
        TextView rightText;
        TextView centerText;
        ImageView icon1;
        ImageView icon2;
    }

    @SuppressLint("DefaultLocale")
    public static class Filter {
        private String filterText;

        public boolean accept(Group group) {
            return true;
        }

        public void setFilterText(String filterText) {
            this.filterText = filterText;
        }
    }

    @Override
    protected String getKey() {
        // For match 7 this gives match_event_2018_7.
        return "match_event_2018_" + mMatchId;
    }


    @Override
    protected String getKeyForBackendUpdate() {
        return getKeysToUpdate();
    }

    /**
     * For match 7 this yields
     * group_standing_2018,match_update_2018_7,match_event_2018_7,match_lineup_2018_7; only the
     * first key carries no match id.
     */
    private String getKeysToUpdate() {
        StringBuffer sb = new StringBuffer();

        sb.append("group_standing_2018");
        sb.append("," + "match_update_2018_" + mMatchId);
        sb.append("," + "match_event_2018_" + mMatchId);
        sb.append("," + "match_lineup_2018_" + mMatchId);

        return sb.toString();
    }

    /**
     * The match id travels in the arguments Bundle so a recreated fragment keeps it; onCreate
     * reads it back under the same key.
     */
    public static TopScorerFragment newInstance(int matchId) {
        TopScorerFragment f = new TopScorerFragment();

        Bundle args = new Bundle();
        args.putInt("matchId", matchId);
        f.setArguments(args);

        return f;
    }

    @Override
    public String getShareString() {
        return " ";
    }

    @Override
    public String getFragmentTrackingName() {
        return "match_event_2018";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatchId = getArguments() != null ? getArguments().getInt("matchId") : 1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts empty so getCount is 0 until onValueLoaded supplies scorers.
        mAdaptor = new EfficientAdapter(getActivity(), new ArrayList<TopScore>());
        if (lv != null) {
            lv.setAdapter(mAdaptor);
            lv.setOnItemClickListener(this);
        }
        reset();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on mAdaptor having been created in onActivityCreated, earlier in the lifecycle.
        mAdaptor.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.football_match_events, container, false);

        lv = v.findViewById(R.id.ListView01);
        // The list itself takes no focus or clicks.
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setClickable(false);

        mEmptyView = v.findViewById(R.id.empty_item);

        mEmptyView.setVisibility(View.GONE);
        mNoDataView = v.findViewById(R.id.data_error);
        mImageView = v.findViewById(R.id.img_item);

        return v;
    }

    private void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void hide(View v) {
        v.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showDetail((int) mAdaptor.getItemId(position));
    }

    private void showDetail(int position) {
    }

    /**
     * Reads the current time in the class's fixed time zone as {hour 0-23, minute}; at 14:05 there
     * it returns {14, 5}.
     */
    public static int[] getHourAndMinute() {
        GregorianCalendar cal = new GregorianCalendar(tz);

        int retVal[] = new int[2];
        retVal[0] = cal.get(Calendar.HOUR_OF_DAY);
        retVal[1] = cal.get(Calendar.MINUTE);

        return retVal;

    }

    /**
     * Backs a single-column list in which each row places one scorer's score on the side of that
     * scorer's team.
     */
    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<TopScore> mList;

        public EfficientAdapter(Context context, List<TopScore> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.football_match_events_item, null);

                holder = new ViewHolder();
                holder.leftText = convertView.findViewById(R.id.comment1);
                holder.rightText = convertView.findViewById(R.id.comment2);
                holder.centerText = convertView.findViewById(R.id.time1);
                holder.icon1 = convertView.findViewById(R.id.icon1);
                holder.icon2 = convertView.findViewById(R.id.icon1_right);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The match is looked up for every row so each entry can be compared against the
            // match's second team.
            Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
            TopScore topScore = mList.get(position);

            // Both texts are cleared and both icons hidden because rows are recycled, so only the
            // side chosen below shows anything.
            holder.leftText.setText("");
            holder.rightText.setText("");
            hide(holder.icon1);
            hide(holder.icon2);
            TextView tv;
            ImageView iv;

            // An entry whose team id equals the second team's id goes right; any other id,
            // including one matching neither team, goes left.
            if (match.getTeam2().getId() == topScore.getTeam_id()) {
                tv = holder.rightText;
                iv = holder.icon2;
            } else {
                tv = holder.leftText;
                iv = holder.icon1;
            }
            // The score is formatted as a number in the app's current language before the icon is
            // shown beside it.
            tv.setText(LanguageUtility.getLocalizedNumberForCurrentLang(getActivity(), topScore.getScore()));
            laodImage(iv, R.drawable.icon_football);

            return convertView;
        }

        public void swapCursor(List<TopScore> list) {

            // Takes the list reference as given, so it holds the sorted list from onValueLoaded.
            mList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void reset() {
        if (!isAdded()) {
        }
    }

    @Override
    protected void onValueLoaded(String value) {
        Log.i("MatchEventFragment", "On Value Loaded: " + value);

        hide(mEmptyView);

        // Only null skips parsing; any other string, even an empty one, goes to Gson, and a null
        // result falls to the else branch.
        if (value == null) {
            showDataNotAvaliable();
        } else {

            Gson gson = new Gson();
            TopScoreResponse topScoreResponse = gson.fromJson(value, TopScoreResponse.class);

            if (topScoreResponse != null && topScoreResponse.getScorer() != null) {

                // Sorts the response's own list in place before the adapter receives it, so rows
                // appear highest score first.
                Collections.sort(topScoreResponse.getScorer(), score_comparator);

                mAdaptor.swapCursor(topScoreResponse.getScorer());

                // An empty list is still swapped in, clearing old rows, before the message is
                // shown.
                if (topScoreResponse.getScorer().size() == 0) {
                    showDataNotAvaliable();
                }
            } else {
                showDataNotAvaliable();
            }
        }
    }

    /**
     * Display "No data available"
     */
    private void showDataNotAvaliable() {

        // For status "NS" the remaining time is the match date minus now in milliseconds, for
        // example 5,400,000 when kickoff is 90 minutes away, and it is formatted by
        // getRemainingUnit; other statuses show no_data and hide the image.
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);

        if ("NS".equals(match.getMatchStatus())) {
            Date day = new Date();

            long timeDiff = match.getDate().getTime() - day.getTime();

            mNoDataView.setText(FootBallUtil.getRemainingUnit(getActivity(), timeDiff));
            show(mEmptyView);
            show(mImageView);
        } else {
            mNoDataView.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.no_data));
            show(mEmptyView);
            hide(mImageView);
        }
    }

    private void laodImage(ImageView iv, int resId) {
        iv.setImageResource(resId);
        show(iv);
    }

    /**
     * Orders scores in descending order: for lhs 3 and rhs 5 it returns 2, which places 5 before
     * 3.
     */
    private static Comparator<TopScore> score_comparator = new Comparator<TopScore>() {

        @Override
        public int compare(TopScore lhs, TopScore rhs) {
            int t1 = rhs.getScore();
            int t2 = lhs.getScore();

            return t1 - t2;
        }
    };

    /**
     * The pattern kk gives hours 1-24, so half past midnight formats as 24:30; the formatter uses
     * the device's default time zone rather than tz.
     */
    public String getFormatedTime(Date date) {

        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");

        return sdf.format(date);
    }

    private View.OnClickListener mRowClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            final int clickedPosition = lv.getPositionForView(view);

            if (clickedPosition != AdapterView.INVALID_POSITION) {
                Group group = FootBallDataStoreImpl.getInstance().getAllGroups().get(clickedPosition);
                TeamStanding tstd = group.getTeamStandings().get(0);
                Team team = tstd.getTeam();
                showTeam(team);
            }
        }
    };

    /**
     * Opens GenericResultActivity and names the fragment and team id to show through extras.
     */
    private void showTeam(Team team) {
        Intent intent = new Intent(getActivity(), GenericResultActivity.class);
        intent.putExtra("fragment", "team_fragment");
        intent.putExtra("teamId", team.getId());
        getActivity().startActivity(intent);
    }
}
