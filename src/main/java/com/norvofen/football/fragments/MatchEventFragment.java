/*
 * Lists the events of one match, newest first, with each team's events on its own side of a centre
 * time column. The match id comes from the arguments (1 when there are none) and forms the key
 * "match_event_2018_<id>". onValueLoaded parses the stored JSON, sorts the events by elapsed time
 * descending and hands them to EfficientAdapter. When no events are available,
 * showDataNotAvaliable shows a countdown to kickoff if the match has not started, or a no-data
 * message otherwise. The fragment listens on the event bus only between onResume and onPause.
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
import com.norvofen.football.activities.GenericResultActivity;
import com.norvofen.football.entity.MatchEvent;
import com.norvofen.football.entity.MatchEventResponse;
import com.norvofen.library.BusProvider;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LanguageUtility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class MatchEventFragment extends FootBallFragmentBase {
    /**
     * A fixed zone, so getHourAndMinute does not depend on the device's time zone.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
    /**
     * rhs minus lhs sorts descending: for events at 12 and 80 minutes, compare(12, 80) gives 68,
     * which is positive, so the 80-minute event comes first.
     */
    private static Comparator<MatchEvent> event_comparator = new Comparator<MatchEvent>() {

        @Override
        public int compare(MatchEvent lhs, MatchEvent rhs) {
            return rhs.getTime_elapsed() - lhs.getTime_elapsed();

        }
    };
    private ListView lv;
    TextView mNoDataView;
    ImageView mImageView;
    View mEmptyView;
    private int mMatchId = 1;
    private EfficientAdapter mAdaptor;
    private boolean showWaitingIcon = false;
    /**
     * Maps the row position to the group at the same index and opens the team at the top of its
     * standings; -1 means the view is not in the list.
     */
    private View.OnClickListener mRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = lv.getPositionForView(view);
            if (position != -1) {
                Team team = FootBallDataStoreImpl.getInstance().getAllGroups().get(position)
                        .getTeamStandings().get(0).getTeam();
                showTeam(team);
            }
        }
    };

    public MatchEventFragment() {
        super();

    }

    /**
     * Returns {hour of day 0-23, minute} in the fixed zone.
     */
    public static int[] getHourAndMinute() {
        GregorianCalendar calendar = new GregorianCalendar(tz);
        return new int[]{calendar.get(GregorianCalendar.HOUR_OF_DAY), calendar.get(GregorianCalendar.MINUTE)};
    }

    public static MatchEventFragment newInstance(int matchId) {
        MatchEventFragment fragment = new MatchEventFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("matchId", matchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getBackendTableName() {
        return "match_event";
    }

    /**
     * "kk" is the hour from 1 to 24, so five past midnight formats as "24:05". The formatter uses
     * the default zone, not tz.
     */
    public String getFormatedTime(Date date) {
        DateFormat formatter;
        String finalDateString;
        formatter = new SimpleDateFormat("kk:mm");
        finalDateString = formatter.format(date);
        return finalDateString;
    }

    @Override
    public String getFragmentTrackingName() {
        return "match_event_2018";
    }

    @Override
    protected String getKey() {
        return "match_event_2018_" + mMatchId;
    }

    @Override
    public String getShareString() {
        return " ";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts empty and is attached only when onCreateView found the list. The
        // posted selection runs after layout and scrolls to row 0, the newest event.
        mAdaptor = new EfficientAdapter(getActivity(), new ArrayList<MatchEvent>());
        if (lv != null) {
            lv.setAdapter(mAdaptor);
            lv.post(new Runnable() {
                @Override
                public void run() {
                    lv.setSelection(0);
                }
            });
        }

        getActionBar();
        reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mMatchId = getArguments() != null ? getArguments().getInt("matchId") : 1;
    }

    /**
     * For match 5 this gives
     * "group_standing_2018,match_update_2018_5,match_event_2018_5,match_lineup_2018_5".
     */
    private String getKeysToUpdate() {
        return new StringBuffer("group_standing_2018")
                .append(",").append("match_update_2018_" + mMatchId)
                .append(",").append("match_event_2018_" + mMatchId)
                .append(",").append("match_lineup_2018_" + mMatchId)
                .toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void hide(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.football_match_events, container, false);
        lv = rootView.findViewById(R.id.ListView01);
        // The list is made non-focusable and non-clickable.
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setClickable(false);
        mEmptyView = rootView.findViewById(R.id.empty_item);
        // Hidden until showDataNotAvaliable decides what to show.
        mEmptyView.setVisibility(View.GONE);
        mNoDataView = rootView.findViewById(R.id.data_error);
        mImageView = rootView.findViewById(R.id.img_item);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // getItemId returns the position, so showDetail receives the row index.
        showDetail((int) mAdaptor.getItemId(position));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so bus events are delivered only while the
        // fragment is resumed.
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);
    }

    /**
     * A null result, unparsable JSON or a missing events list shows the no-data state without
     * touching the adapter. An empty list is still swapped in, which clears the old rows, and then
     * the no-data state is shown.
     */
    @Override
    protected void onValueLoaded(String result) {
        Log.i("MatchEventFragment", "On Value Loaded: " + result);
        hide(mEmptyView);
        if (result == null) {
            showDataNotAvaliable();
        } else {
            MatchEventResponse matchEventResponse = new Gson().fromJson(result, MatchEventResponse.class);
            if (matchEventResponse == null || matchEventResponse.getEvents() == null) {
                showDataNotAvaliable();
            } else {
                Collections.sort(matchEventResponse.getEvents(), event_comparator);

                mAdaptor.swapCursor(matchEventResponse.getEvents());
                if (matchEventResponse.getEvents().size() == 0) {
                    showDataNotAvaliable();
                }
            }
        }
    }

    @Override
    protected void onNoData() {
        showDataNotAvaliable();
    }

    /**
     * Expects the store to hold a match for mMatchId. Before kickoff the remaining milliseconds
     * are formatted: kickoff in 90 minutes gives 5,400,000. The image is shown only in that case.
     */
    private void showDataNotAvaliable() {
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
        // "NS": match not started yet, show time remaining until kickoff
        if ("NS".equals(match.getMatchStatus())) {
            Date now = new Date();
            long timeLeft = match.getDate().getTime() - now.getTime();
            mNoDataView.setText(FootBallUtil.getRemainingUnit(getActivity(), timeLeft));
            show(mEmptyView);
            show(mImageView);
        } else {
            mNoDataView.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.no_data));
            show(mEmptyView);
            hide(mImageView);
        }

    }

    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void reset() {
        if (!isAdded()) {

            return;
        }
    }

    @Override
    protected void syncData() {
        // After the base sync, the match summary is also auto-synced when the device is online.
        super.syncData();
        if (SyncManager.isDeviceOnline()) {
            SyncManager.getInstance().autoSyncKeyValue(getContext(), getKeyValueServerUrl(), "match_summary_2018", 0);
        }
    }

    private void showDetail(int infoId) {

    }

    /**
     * accept returns true for every group, and filterText plays no part in that result.
     */
    @SuppressLint("DefaultLocale")
    public static class Filter {
        private String filterText;

        public boolean accept(Group entry) {

            return true;
        }

        public void setFilterText(String filterText) {
            this.filterText = filterText;

        }
    }

    /**
     * Opens the team screen through GenericResultActivity, named by the "fragment" extra and given
     * the team's id.
     */
    private void showTeam(Team mCountry) {
        Intent intent = new Intent(getActivity(), GenericResultActivity.class);
        intent.putExtra("fragment", "team_fragment");
        intent.putExtra("teamId", mCountry.getId());
        getActivity().startActivity(intent);
    }

    /**
     * Keeps a reference to the given list; swapCursor replaces that reference and notifies the
     * list view to redraw.
     */
    private class EfficientAdapter extends BaseAdapter {

        List<MatchEvent> mList;
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context, List<MatchEvent> list) {
            mInflater = LayoutInflater.from(context);

            mList = list;

        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their ViewHolder in the view tag. Both side texts are cleared and
         * both icons hidden on every bind, because a recycled row still shows its previous event.
         */
        @SuppressLint("SimpleDateFormat")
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
                TextView[] textView = new TextView[3];
                textView[0] = holder.centerText;
                textView[1] = holder.rightText;
                textView[2] = holder.leftText;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
            MatchEvent row = mList.get(position);
            holder.leftText.setText("");
            holder.rightText.setText("");
            hide(holder.icon1);
            hide(holder.icon2);
            // Events of the second team are shown on the right side
            TextView textView = holder.leftText;
            ImageView imageView = holder.icon1;
            if (match.getTeam2().getId() == row.getTeam_id()) {
                textView = holder.rightText;
                imageView = holder.icon2;
            }
            // "D" events put their text in the centre beside the time and leave both sides empty;
            // any other event puts its text and icon on its team's side and only the time in the
            // centre.
            if ("D".equals(row.getEvent_type())) {
                String elapsedTime = FootBallUtil.getElapsedTime(row.getTime_elapsed());
                holder.centerText.setText(elapsedTime + " " + LanguageUtility.getLocalizedString(getActivity(), row.getDesc()));
            } else {
                textView.setText(LanguageUtility.getLocalizedString(getActivity(), row.getDesc()));
                holder.centerText.setText(FootBallUtil.getElapsedTime(row.getTime_elapsed()));
                imageView.setImageResource(row.getImageResourceId());
                show(imageView);
            }

            return convertView;
        }

        public void swapCursor(List<MatchEvent> list) {
            mList = list;

            notifyDataSetChanged();
        }
    }


    /**
     * Caches a row's views so getView does not look them up again when a row is recycled.
     */
    class ViewHolder {
        TextView leftText;
        TextView rightText;

        TextView centerText;

        ImageView icon1;
        ImageView icon2;


    }

}
