/*
 * Shows a team header (name, group name and a large flag) above a ListView of that team's matches.
 * The team id is set with setTeamId, saved in onSaveInstanceState and restored in
 * onActivityCreated. onCreateView only finds views. onActivityCreated fills the header from the
 * data store, attaches an adapter with an empty list, then calls reset() to swap in the team's
 * matches. Later update requests reload the list once the adapter exists, and list item clicks
 * open the match detail screen. Rows are bound by EfficientAdapter with a ViewHolder cached on
 * each row view.
 */
package com.norvofen.football.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.Group;
import com.norvofen.football.Match;
import com.norvofen.football.MatchGroupedByDay;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class FootBallTeamFragment extends FootBallFragmentBase {
    /**
     * accept returns true for any input, so this filter lets every grouped day through whatever
     * text is set.
     */
    @SuppressLint("DefaultLocale")
    public static class Filter {
        private String filterText;

        public boolean accept(MatchGroupedByDay mg){
            return true;
        }

        public void setFilterText(String t){
            filterText = t;
        }
    }
    private static int LIVE_COLOR = Color.parseColor("#429257");
    private static int REGULAR_COLOR = Color.parseColor("#7a7a7a");

    private EfficientAdapter mAdaptor;
    /**
     * Fixed zone for getHourAndMinute, independent of the device time zone.
     */
    private static TimeZone tz =TimeZone.getTimeZone("Asia/Katmandu");
    private int mTeamId;

    private ListView lv;
    private ImageView imgIcon;
    private TextView tvTitle;
    private TextView tvSubTitle;

    /**
     * Returns {hour 0–23, minute} for the current time in tz, e.g. {9, 5} at 09:05.
     */
    public static int[] getHourAndMinute(){
        GregorianCalendar cal = new GregorianCalendar(tz);
        int arr[] = new int[2];
        arr[0] = cal.get(Calendar.HOUR_OF_DAY);
        arr[1] = cal.get(Calendar.MINUTE);
        return arr;
    }

    /**
     * Asks ImageURLGenerator for a flag 50 wide with 0 as the height argument, then makes the view
     * visible immediately.
     */
    private void laodImage(ImageView icon, String flag_url){

        Picasso.with(getActivity())
                .load(ImageURLGenerator.getImageUrl(flag_url, 50, 0))
                .into(icon);
        show(icon);
    }

    private void show(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * The auto-update key is the same as getKey, so both lookups use one key.
     */
    protected String getKeyForAutoUpdate() {
        return  getKey();
    }

    protected void onValueLoaded(String key) {
    }

    public String getShareString() {
        return "";
    }

    public String getFormatedTime(Date date){
        return LanguageUtility.formatDate(getActivity(), date, "hh:mm a", Locale.US);
    }

    /**
     * Holds a row's child views so a recycled row is rebound without calling findViewById again.
     */
    class ViewHolder {

        TextView title;
        TextView title2;
        TextView team1;
        ImageView icon1;
        TextView team1_right;
        ImageView icon1_right;
        TextView time1;
        TextView time_update1;
        TextView match_type;

    }

    private class EfficientAdapter extends BaseAdapter{
        List<Match> mList;
        private LayoutInflater mInflater;
        private Context context;

        /**
         * Keeps the list as given; getCount calls size() on it, so it must be non-null, which is
         * why onActivityCreated passes an empty ArrayList.
         */
        public EfficientAdapter(Context context, List<Match> lst){
            this.context = context;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            mList = lst;
        }

        public int getCount() {
            return mList.size();

        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Row ids are just positions, so they change when the list changes.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Turns minutes into a label: below 1 gives "", 1–90 gives e.g. "45'", and above 90 shows
         * stoppage time, e.g. 95 gives "90'+5'".
         */
        private String getElapsedTime(int elapsedTime){
            if (elapsedTime < 1) {
                return "";
            } else if (elapsedTime > 90) {
                return "90'+" + (elapsedTime - 90) + "'";
            } else {
                return elapsedTime + "'";
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // With no view to recycle, a row is inflated and its holder is built once and stored
            // as the view's tag; recycled views reuse that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.football_match_list_item_single, null);

                // Creates a ViewHolder and stores references to the child views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.title2 = convertView.findViewById(R.id.title2);
                holder.match_type = convertView.findViewById(R.id.match_type);

                holder.team1 = convertView.findViewById(R.id.teamName1);
                holder.time1 = convertView.findViewById(R.id.time1);
                holder.time_update1 = convertView.findViewById(R.id.time_update1);

                holder.team1_right = convertView.findViewById(R.id.teamName1_right);
                holder.icon1 = convertView.findViewById(R.id.icon1);
                holder.icon1_right = convertView.findViewById(R.id.icon1_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Match match = mList.get(position);

            // The row title is the weekday, day and month names of the match date, as formatted by
            // LanguageUtility.
            String groupTitle = LanguageUtility.formatDate(context, match.getDate(), "EEEE dd MMMM");
            holder.title.setText(groupTitle);
            Date currentTime = new Date();
            long remaingTime = match.getDate().getTime() - currentTime.getTime();
            // Once kickoff has passed the countdown line is removed with GONE, so it takes no
            // space; upcoming matches show the remaining time.
            if(remaingTime < 0){
                holder.title2.setVisibility(View.GONE);
            } else {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(FootBallUtil.getRemainingUnit(getActivity(), remaingTime));
            }


            holder.time_update1.setText("");
            // Without a group, the match type is shown with a trailing " -"; otherwise the group
            // name.
            if(match.getGroup() == null){
                holder.match_type.setText(match.getMatch_type()+" -");
            } else {
                holder.match_type.setText(match.getGroup().getName());
            }

            // Reset on every bind because recycled rows may still have the live color.
            holder.time_update1.setTextColor(FootBallUtil.REGULAR_COLOR);

            // Not-started matches show the kickoff time. Other statuses show the score, labelled
            // full time, live with elapsed minutes, or half time. Any other status code leaves the
            // label blank.
            if("NS".equals(match.getMatchStatus())){
                holder.time1.setText(getFormatedTime(match.getDate()));
            } else{
                holder.time1.setText(match.getTeam1_score()+" - "+match.getTeam2_score());
                if("OV".equals(match.getMatchStatus())){
                    holder.time_update1.setText(LanguageUtility.getLocalizedResource(FootBallTeamFragment.this.getActivity(),R.string.MATCH_STATUS_FT));
                } else if("IP".equals(match.getMatchStatus())){
                    holder.time_update1.setText(LanguageUtility.getLocalizedResource(FootBallTeamFragment.this.getActivity(),R.string.MATCH_STATUS_LIVE) + " " + getElapsedTime(match.getElapsedTime()));
                    holder.time_update1.setTextColor(FootBallUtil.LIVE_COLOR);
                } else if("HT".equals(match.getMatchStatus())){
                    holder.time_update1.setText(LanguageUtility.getLocalizedResource(FootBallTeamFragment.this.getActivity(),R.string.MATCH_STATUS_HT));
                }

            }

            holder.team1.setText(match.getTeam1().getName());
            holder.team1_right.setText(match.getTeam2().getName());
            laodImage(holder.icon1, match.getTeam1().getFlag_url());
            laodImage(holder.icon1_right, match.getTeam2().getFlag_url());

            return convertView;
        }

        /**
         * Takes a plain list despite the name, replaces the adapter's list and redraws the
         * ListView.
         */
        public void swapCursor(List<Match> lst){
            this.mList = lst;
            EfficientAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * The position is the list row index and maps straight into the adapter's list.
     */
    private void showDetail(int position){
        Match match = (Match) mAdaptor.getItem(position);
        FootBallUtil.showMatchDetail(getActivity(), match.getId());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation, the saved id replaces whatever setTeamId stored; the current value is
        // the default if the key is missing.
        if(savedInstanceState != null){
            mTeamId = savedInstanceState.getInt("mTeamId", mTeamId);
        }
        FootBallDataStoreImpl dao = FootBallDataStoreImpl.getInstance();
        Team team = dao.getTeamById(mTeamId);
        tvTitle.setText(team.getName());
        // The subtitle stays empty when the store returns no group for the team's group id.
        Group g = dao.getGroupById(team.getGroup_id());
        String subTitle = "";
        if(g != null){
            subTitle = g.getName();
        }
        tvSubTitle.setText(subTitle);
        // The header flag is requested 150 wide, larger than the 50 used in list rows.
        Picasso.with(getContext())
                .load(ImageURLGenerator.getImageUrl(team.getFlag_url(), 150, 0))
                .into(imgIcon);
        // The adapter starts with an empty list so the ListView can be drawn before the data
        // arrives; reset() below fills it.
        mAdaptor = new EfficientAdapter(getActivity(), new ArrayList<>());
        if(lv != null){
            lv.setAdapter(mAdaptor);
            lv.post(new Runnable() {
                public void run() {

                }
            });
        }
        reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.football_team_fragment, container, false);

        // The list itself is not focusable but stays clickable, and this fragment receives item
        // clicks through onItemClick.
        lv = view.findViewById(R.id.ListView01);
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
        lv.setClickable(true);
        lv.setOnItemClickListener(this);

        TextView tvListTitle = view.findViewById(R.id.listTitle);
        tvListTitle.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.MATCH_SCHEDULE));

        TextView tvListSubTitle= view.findViewById(R.id.listSubTitle);
        // The subtitle is the display name of LanguageUtility's time zone, shown in the app's
        // current language.
        tvListSubTitle.setText(LanguageUtility.getTimeZone(getActivity()).getDisplayName(new Locale(LanguageUtility.getCurrentLanguage(getActivity()))));
        //set details
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);
        imgIcon = view.findViewById(R.id.icon);
        return view;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Rebinds the rows so countdowns, which are computed from the current time in getView, are
        // fresh after returning; mAdaptor is set in onActivityCreated, which runs before this.
        mAdaptor.notifyDataSetChanged();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onActivityCreated can restore the team after the fragment is recreated.
        outState.putInt("mTeamId", mTeamId);
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        showDetail(position);
    }

    protected String getKey() {
        return "match_summary_2018";
    }

    public String getFragmentTrackingName() {
        return "team_detail";
    }

    protected void startLoader() {
    }

    /**
     * The category is ignored; nothing reloads until onActivityCreated has created the adapter.
     */
    public void onUiUpdateRequest(String category) {
        if(this.mAdaptor != null){
            reset();
        }
    }

    protected void reset() {
        // The isAdded() check skips the reload when the fragment is not attached to an activity.
        if(isAdded()) {
            List<Match> lst = FootBallDataStoreImpl.getInstance().getMatchForTeam(mTeamId);
            mAdaptor.swapCursor(lst);
        }
    }

    /**
     * Must be called before onActivityCreated, which reads mTeamId to fill the header and list.
     */
    public void setTeamId(int teamId) {
        this.mTeamId = teamId;
    }
}
