/*
 * Shows the football match schedule as a scrolling list with one card per match day and up to four
 * matches on each card, plus a "jump to today" button that slides in and out. onCreateView wires
 * the adapter, layout manager, smooth scroller and scroll listener together, then posts an initial
 * instant jump to today once the view is laid out. MatchListScrollListener calls back through
 * onJumpStateChanged to show or hide the button. Data-store callbacks (onValueLoaded,
 * onUiUpdateRequest) all end in reset, which rebinds every card from the adapter's list.
 */
package com.norvofen.football.fragments;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.FavouriteUtils;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.Match;
import com.norvofen.football.MatchGroupedByDay;
import com.norvofen.football.R;
import com.norvofen.football.listener.listeners.OnTeamClickListener;
import com.norvofen.football.ui.FavouriteImageView;
import com.norvofen.football.ui.GroupedMatchHolder;
import com.norvofen.football.ui.MatchListScrollListener;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment that also acts as the scroll listener's JumpToTodayListener, since onCreateView passes
 * this to MatchListScrollListener.
 */
@SuppressLint("SimpleDateFormat")
public class FootBallMatchScheduleFragment extends FootBallFragmentBase implements MatchListScrollListener.JumpToTodayListener {
    private static final String TAG = "FootBallScheduleFragment";
    /**
     * Fixed zone used only by getHourAndMinute, so that method ignores the device's own time zone.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
    private MatchesAdapter mAdapter;
    private TextView mJumper;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mMatches;
    private MatchListScrollListener mScrollListener;
    /**
     * Built once in onCreateView with SNAP_TO_START and reused for every smooth jump by changing
     * its target position.
     */
    private LinearSmoothScroller mScroller;
    private boolean isFirstTime = true;
    /**
     * isHiding and isShowing are set in the animators' onAnimationStart and each start clears the
     * other flag, so repeated calls in one direction are ignored while calls that alternate always
     * go through.
     */
    private boolean isHiding = false;
    private boolean isShowing = false;

    /**
     * Returns a two-element array {hour 0-23, minute} read in the fixed zone, e.g. 14:05 there
     * gives {14, 5} whatever the device zone is.
     */
    public static int[] getHourAndMinute() {
        GregorianCalendar cal = new GregorianCalendar(tz);
        return new int[]{cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)};
    }

    private void hideJumper() {
        if (isHiding) {
            return;
        }
        // Any running animation is cleared before a new one, so a hide can take over from a
        // half-finished show.
        mJumper.clearAnimation();
        // Slides the button up by its own height, and only marks it INVISIBLE when the slide ends,
        // so it stays visible while moving out.
        mJumper.animate().translationY(-mJumper.getHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isHiding = true;
                isShowing = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mJumper.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Finds the first day card dated after the start of today and scrolls there, instantly when
     * smooth is false (the initial post in onCreateView) or animated for a button tap.
     */
    private void jumpToday(boolean smooth) {
        final List<MatchGroupedByDay> matches = mAdapter.getMatches();
        // Calendar.getInstance uses the device's default zone, so "today" here begins at local
        // midnight, unlike getHourAndMinute.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();

        int todayIndex = -1;
        for (int k = 0; k < matches.size(); k++) {
            MatchGroupedByDay match = matches.get(k);
            // The comparison is strict: with days dated 10:00 yesterday, 10:00 today and 10:00
            // tomorrow, index 1 is chosen because only today's 10:00 is the first value above
            // local midnight.
            if (match.getDate().getTime() > today) {
                //first match day after the start of today
                todayIndex = k;
                break;
            }
        }

        // If no day is later than today's midnight, the last card is used.
        if (todayIndex == -1) {
            //today is after any of the match schedule
            todayIndex = matches.size() - 1;
        }

        if (smooth) {
            LogUtils.LOGD(TAG, "jumping to position " + todayIndex);
            mScroller.setTargetPosition(todayIndex);
            // Because the scroller snaps to start, the chosen card ends at the top of the list,
            // the same alignment as the zero offset used in the instant branch.
            mLayoutManager.startSmoothScroll(mScroller);
        } else {
            mLayoutManager.scrollToPositionWithOffset(todayIndex, 0);
        }

    }

    private void laodImage(ImageView i, String url) {
        // The Picasso load runs asynchronously; the view is made visible at once so the image
        // appears in place when it arrives.
        Picasso.with(getActivity()).load(ImageURLGenerator.getImageUrl(url, 45, 30)).into(i);
        show(i);
    }

    private void loadDataFromDb() {
        FootBallDataStoreImpl.getInstance().reloadFromDB(getContext(), "match_summary_2018");
        reset();
    }

    public static FootBallMatchScheduleFragment newInstance() {
        // An empty arguments Bundle is attached; the fragment reads no arguments in this file.
        Bundle args = new Bundle();
        FootBallMatchScheduleFragment fragment = new FootBallMatchScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * group is the adapter position and position is the row index within that day.
     */
    private void showDetail(int group, int position) {
        // Resolves the match id from the adapter's grouped list and hands only that id to
        // FootBallUtil.showMatchDetail.
        MatchGroupedByDay day = mAdapter.getItem(group);
        List<Match> matches = day.getMatches();
        Match m = matches.get(position);
        FootBallUtil.showMatchDetail(getActivity(), m.getId());
    }

    private void showJumper() {
        if (isShowing) {
            return;
        }
        mJumper.clearAnimation();
        // Mirror of hideJumper: the button is made VISIBLE as soon as the slide back to zero
        // begins so it can be seen while moving in.
        mJumper.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mJumper.setVisibility(View.VISIBLE);
                isShowing = true;
                isHiding = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public String getBackendTableName() {
        return "match_schedule";
    }

    public String getFormatedTime(Date date) {
        // The pattern asks for a twelve-hour clock with an AM/PM marker in the US locale, e.g. a
        // kickoff at 20:30 shows as 08:30 PM.
        return LanguageUtility.formatDate(getActivity(), date, "hh:mm a", Locale.US);
    }

    @Override
    public String getFragmentTrackingName() {
        return "match_schedule";
    }

    /**
     * The same key is returned here and by getKeyForAutoUpdate, so loads and automatic updates
     * refer to one data entry.
     */
    @Override
    protected String getKey() {
        return "match_summary_2018";
    }

    @Override
    protected String getKeyForAutoUpdate() {
        return "match_summary_2018";
    }

    @Override
    public String getShareString() {
        return "Match Schedule";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.football_match_fragment, container, false);
        mMatches = view.findViewById(R.id.matches);
        mJumper = view.findViewById(R.id.today_jump);
        mJumper.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.jump_today));
        mJumper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FootBallMatchScheduleFragment.this.jumpToday(true);
            }
        });

        mJumper.setVisibility(View.INVISIBLE);
        // The adapter must exist before the scroll listener, which is given the adapter's own list
        // instance.
        mAdapter = new MatchesAdapter();
        mLayoutManager = new LinearLayoutManager(getContext());
        mScrollListener = new MatchListScrollListener(mLayoutManager, mAdapter.getMatches(), this);
        mScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        mMatches.setLayoutManager(mLayoutManager);
        mMatches.setAdapter(mAdapter);
        mMatches.addOnScrollListener(mScrollListener);

        // Posting defers the first jump until after the RecyclerView has laid out; the listener's
        // onScrolled is then called once with zero deltas since no real scroll event has fired
        // yet.
        mJumper.post(new Runnable() {
            @Override
            public void run() {
                jumpToday(false);
                mScrollListener.onScrolled(mMatches, 0, 0);
            }
        });
        // Nested scrolling is turned off for the list.
        mMatches.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onJumpStateChanged(boolean show) {
        if (show) {
            showJumper();
        } else {
            hideJumper();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mScrollListener is null until onCreateView has run, hence the check.
        if (mScrollListener != null) {
            mScrollListener.reset();
        }
    }

    @Override
    protected void onUiUpdateRequest(String key) {
        reset();
    }

    @Override
    protected void onValueLoaded(String key) {
        reset();
    }

    @Override
    protected void reset() {
        // Data callbacks can arrive when the fragment is not attached; mAdapter would not exist
        // before onCreateView either.
        if (!isAdded()) {
            return;
        }
        // Rebinds every card from the list reference the adapter took when it was constructed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each adapter position is one MatchGroupedByDay; each card has four fixed row slots filled
     * from that day's matches.
     */
    private class MatchesAdapter extends RecyclerView.Adapter<GroupedMatchHolder> {
        /**
         * Taken once from the data store when the adapter is built; the same reference is handed
         * to the scroll listener and read by jumpToday.
         */
        List<MatchGroupedByDay> mMatches = FootBallDataStoreImpl.getInstance().getAllMatchsByDay();
        private List<Integer> mFavourites = FavouriteUtils.getFavouriteTeams();

        public MatchesAdapter() {
            // The fragment's view is passed as the lifecycle owner, so updates arrive only while
            // the view is active, and the observer goes with the view.
            FavouriteUtils.addFavouriteTeamListener(getViewLifecycleOwner(), new Observer<List<Integer>>() {
                @Override
                public void onChanged(List<Integer> favourites) {
                    // Replaces the cached favourites list each time FavouriteUtils reports a
                    // change.
                    mFavourites = favourites;
                }
            });
            mTeamClickListener = new OnTeamClickListener() {
                @Override
                public void onClick(View view, String team, int id) {
                    // Reads the favourites fresh from FavouriteUtils rather than the cached
                    // mFavourites, then toggles membership for this team id.
                    boolean isFav = FavouriteUtils.getFavouriteTeams().contains(id);
                    if (isFav) {
                        FavouriteUtils.removeFavourite(id);
                    } else {
                        FavouriteUtils.addFavourite(id);
                    }
                    if (view instanceof FavouriteImageView) {
                        // The icon is set to the new state, the inverse of what was read before
                        // the toggle.
                        FavouriteUtils.setFavourite((FavouriteImageView) view, !isFav);
                    }
                }
            };
        }

        private OnTeamClickListener mTeamClickListener;

        public MatchGroupedByDay getItem(int position) {
            return mMatches.get(position);
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero cards.
            return mMatches == null ? 0 : mMatches.size();
        }

        public List<MatchGroupedByDay> getMatches() {
            return mMatches;
        }

        @Override
        public void onBindViewHolder(GroupedMatchHolder holder, int position) {
            MatchGroupedByDay day = mMatches.get(position);
            // The day header uses the pattern "EEEE dd MMMM", i.e. weekday name, day number and
            // month name.
            String formatDate = LanguageUtility.formatDate(holder.itemView.getContext(), day.getDate(), "EEEE dd MMMM");
            holder.title.setText(formatDate);

            //time left until the day
            Date now = new Date();
            // For a day dated 18:00 when it is now 15:30, timeLeft is 9,000,000 ms and the
            // remaining-time line is shown; once the day's date has passed the line is hidden.
            long timeLeft = day.getDate().getTime() - now.getTime();
            if (timeLeft < 0) {
                holder.title2.setVisibility(View.GONE);
            } else {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(FootBallUtil.getRemainingUnit(getActivity(), timeLeft));
            }

            // Parallel arrays over the holder's views: index row picks the same slot in each, with
            // three dividers sitting between four rows.
            View rows[] = {holder.row1, holder.row2, holder.row3, holder.row4};
            View dividers[] = {holder.row_divider_1, holder.row_divider_2, holder.row_divider_3};
            TextView teams[] = {holder.team1, holder.team2, holder.team3, holder.team4};
            TextView times[] = {holder.time1, holder.time2, holder.time3, holder.time4};
            TextView updates[] = {holder.time_update1, holder.time_update2, holder.time_update3, holder.time_update4};
            TextView teamsRight[] = {holder.team1_right, holder.team2_right, holder.team3_right, holder.team4_right};
            TextView comments[] = {holder.comment1, holder.comment2, holder.comment3, holder.comment4};
            ImageView icons[] = {holder.icon1, holder.icon2, holder.icon3, holder.icon4};
            ImageView iconsRight[] = {holder.icon1_right, holder.icon2_right, holder.icon3_right, holder.icon4_right};
            View penalties[] = {holder.penalty1, holder.penalty2, holder.penalty3, holder.penalty4};
            View penaltiesRight[] = {holder.penalty1_right, holder.penalty2_right, holder.penalty3_right, holder.penalty4_right};
            TextView penaltyScores[] = {holder.penalty_score1, holder.penalty_score2, holder.penalty_score3, holder.penalty_score4};
            TextView penaltyScoresRight[] = {holder.penalty_score1_right, holder.penalty_score2_right, holder.penalty_score3_right, holder.penalty_score4_right};

            // Only four slots exist, so a day with more than four matches shows its first four.
            for (int row = 0; row < rows.length; row++) {
                if (row < day.getMatches().size()) {
                    //show
                    rows[row].setVisibility(View.VISIBLE);
                    Match m = day.getMatches().get(row);

                    //update, default no update
                    updates[row].setText("");
                    // The match-type label is owned by row 0 alone, so later rows never touch it.
                    if (m.getGroup() == null) {
                        //match type is shown once, from the first row

                        if (row == 0) {
                            holder.match_type.setText(m.getMatch_type() + " -");
                            holder.match_type.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (row == 0) {
                            //the group name is shown in the comment line instead
                            holder.match_type.setVisibility(View.GONE);
                        }
                    }

                    updates[row].setTextColor(FootBallUtil.REGULAR_COLOR);
                    if (FootBallUtil.isGameInProgress(m)) {
                        // In-progress matches get a tinted row; other rows are cleared to zero
                        // because a recycled row may still hold the tint.
                        rows[row].setBackgroundColor(0x1000FF00);
                    } else {
                        rows[row].setBackgroundColor(0);
                    }

                    // "NS" rows show the kickoff time and time remaining; every other status shows
                    // the score, with a label only for "OV", "IP" and "HT", and any other status
                    // leaves the cleared update text.
                    if ("NS".equals(m.getMatchStatus())) {
                        times[row].setText(getFormatedTime(m.getDate()));
                        //update
                        updates[row].setText(FootBallUtil.getMatchRemaingTime(getActivity(), m));

                    } else {
                        //game has started
                        times[row].setText(m.getTeam1_score() + " - " + m.getTeam2_score());
                        if ("OV".equals(m.getMatchStatus())) {
                            updates[row].setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.MATCH_STATUS_FT));
                        } else if ("IP".equals(m.getMatchStatus())) {
                            updates[row].setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.MATCH_STATUS_LIVE) + " " + FootBallUtil.getElapsedTime(m.getElapsedTime()));
                            updates[row].setTextColor(FootBallUtil.LIVE_COLOR);
                        } else if ("HT".equals(m.getMatchStatus())) {
                            updates[row].setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.MATCH_STATUS_HT));
                            updates[row].setTextColor(FootBallUtil.LIVE_COLOR);
                        }
                    }
                    //penalty scores
                    if (m.getTeam1PenaltyScore() != -1) {
                        penalties[row].setVisibility(View.VISIBLE);
                        penaltyScores[row].setText(String.valueOf(m.getTeam1PenaltyScore()));
                    } else {
                        penalties[row].setVisibility(View.INVISIBLE);
                    }
                    if (m.getTeam2PenaltyScore() != -1) {
                        penaltiesRight[row].setVisibility(View.VISIBLE);
                        penaltyScoresRight[row].setText(String.valueOf(m.getTeam2PenaltyScore()));
                    } else {
                        penaltiesRight[row].setVisibility(View.INVISIBLE);
                    }
                    //team names and flags
                    teams[row].setText(m.getTeam1().getName());
                    teamsRight[row].setText(m.getTeam2().getName());

                    laodImage(icons[row], m.getTeam1().getFlag_url());
                    laodImage(iconsRight[row], m.getTeam2().getFlag_url());

                    //comment
                    String prefix = "";
                    if (m.getGroup() != null) {
                        // Group matches get their group name in front, giving comments like "Group
                        // name | stadium - city".
                        prefix = m.getGroup().getName() + " | ";
                    }
                    comments[row].setText(prefix + m.getStadium() + " - " + m.getCity());

                } else {
                    //hide
                    rows[row].setVisibility(View.GONE);
                }

                //show/hide dividers
                if (row + 1 < day.getMatches().size()) {
                    //show
                    if (row < dividers.length){
                        dividers[row].setVisibility(View.VISIBLE);
                    }

                } else {
                    //hide
                    if (row < dividers.length) {
                        dividers[row].setVisibility(View.GONE);
                    }
                }

            }

        }

        @Override
        public GroupedMatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.football_match_list_item, parent, false);
            final GroupedMatchHolder holder = new GroupedMatchHolder(view);

            // Listeners are attached once per holder; each one fixes its row slot (0 to 3) but
            // reads the card position at click time, because a recycled holder may be bound to
            // another day.
            holder.row1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION is skipped, since then the holder has no current adapter
                    // position to look up.
                    if (pos != RecyclerView.NO_POSITION) {
                        FootBallMatchScheduleFragment.this.showDetail(pos, 0);
                    }
                }
            });
            holder.row2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        FootBallMatchScheduleFragment.this.showDetail(pos, 1);
                    }
                }
            });
            holder.row3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        FootBallMatchScheduleFragment.this.showDetail(pos, 2);
                    }
                }
            });
            holder.row4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        FootBallMatchScheduleFragment.this.showDetail(pos, 3);
                    }
                }
            });

            //no onclick for team name
            holder.team1_container.setEnabled(false);
            // These are set only here at creation, since onBindViewHolder never changes the
            // enabled state of the team containers.
            holder.team2_container.setEnabled(false);
            holder.team3_container.setEnabled(false);
            holder.team4_container.setEnabled(false);
            holder.team1_container_right.setEnabled(false);
            holder.team2_container_right.setEnabled(false);
            holder.team3_container_right.setEnabled(false);
            holder.team4_container_right.setEnabled(false);
            return holder;
        }


    }
}
