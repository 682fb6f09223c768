/*
 * Shows one match: a header with date, countdown, kickoff time or score, live status, penalties,
 * team names and flags, above a tabbed pager whose tabs depend on the match. onCreate builds the
 * tab list from the match, and TabsAdapter maps each tab's string resource to a fragment. While
 * resumed, the activity registers refresh keys with FootballAutoUpdateUtil and listens on the
 * event bus. When the match-summary key changes, onKeyValueUpdated reloads it from the database
 * and redraws the header. When the activity was opened from a notification, leaving it opens the
 * main activity first.
 */
package com.norvofen.football.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.FootballAutoUpdateUtil;
import com.norvofen.football.Match;
import com.norvofen.football.R;
import com.norvofen.football.fragments.FootBallMatchScheduleDetailFragment;
import com.norvofen.football.fragments.FootBallSingleGroupFragment;
import com.norvofen.football.fragments.MatchEventFragment;
import com.norvofen.football.fragments.MatchLineUpFragment;
import com.norvofen.library.BusProvider;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.KeyValueUpdatedEvent;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.library.util.LanguageUtility;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Host screen for a single match, selected by the matchId intent extra and read from
 * FootBallDataStoreImpl.
 */
public class MatchDetailActivity extends FootBallActivityBase {

    /**
     * Starts at 1, the same fallback onCreate uses when the intent has no matchId extra.
     */
    private int mMatchId = 1;
    /**
     * When true, back and up navigation open the main activity instead of simply returning to the
     * previous screen.
     */
    private boolean isNotificaton = false;
    private Match mMatch;
    ViewPager mPager;
    TabsAdapter mAdapter;
    ViewHolder mViewHolder;
    /**
     * String resource IDs that serve both as the tab's identity for getItem and as its title; list
     * order fixes each tab's pager position.
     */
    List<Integer> tabNames;
    private TabLayout mTabs;

    @Override
    public void onUiUpdateRequest(String command) {

    }

    @Override
    protected String getName() {
        return "MatchDetail";
    }

    @Override
    public void onBackPressed() {
        // Opening from a notification may leave no screen of this app beneath, so the main
        // activity is started before finishing.
        if (isNotificaton) {
            FootBallUtil.showMainActivity(this);
            MatchDetailActivity.this.finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMatchId = savedInstanceState.getInt("matchId", -1);
            isNotificaton = savedInstanceState.getBoolean("isNotificaton", false);
        }

        // These reads come after the saved-bundle block, so a matchId or isNotificaton extra on
        // the intent decides the value; a missing matchId extra gives 1.
        mMatchId = getIntent().getIntExtra("matchId", 1);
        isNotificaton = getIntent().getBooleanExtra("isNotificaton", false);
        mMatch = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
        setContentView(R.layout.football_match_detail_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(LanguageUtility.getLocalizedResource(this, R.string.app_local));

        // The first three tabs are always present; group and conversation tabs are appended only
        // when the match has the data for them.
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
        tabNames = new ArrayList<>();
        tabNames.add(R.string.tab_timeline);
        tabNames.add(R.string.tab_lineup);
        tabNames.add(R.string.tab_substitue);
        if (match.getGroup() != null) {
            tabNames.add(R.string.tab_group);
        }
        // Requires a non-null, non-empty widget id, so an empty string adds no conversation tab.
        if (match.getTweeterWidgetId() != null && match.getTweeterWidgetId().length() > 0) {
            tabNames.add(R.string.tab_converstation);
        }


        mAdapter = new TabsAdapter(getSupportFragmentManager());
        mPager = findViewById(R.id.viewPager);
        mTabs = findViewById(R.id.tabs);
        mPager.setAdapter(mAdapter);

        // Called after setAdapter so the tab strip takes its count and titles from
        // TabsAdapter.getPageTitle.
        mTabs.setupWithViewPager(mPager);

        // Must run before showMatchSummary, which writes into the views that setUpViewHolder looks
        // up.
        setUpViewHolder();
        showMatchSummary();

        mLastTimeDataRefreshed = System.currentTimeMillis();


        setupAdManager();
    }

    /**
     * Builds one fragment per entry in tabNames, keyed by the resource ID at that position.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabNames.size();
        }


        @Override
        public Fragment getItem(int pos) {
            int tabName = tabNames.get(pos);
            if (tabName == R.string.tab_timeline) {
                return MatchEventFragment.newInstance(mMatchId);
            } else if (tabName == R.string.tab_lineup) {
                return MatchLineUpFragment.newInstance(mMatchId, false);
            } else if (tabName == R.string.tab_substitue){
                return MatchLineUpFragment.newInstance(mMatchId, true);
            } else if (tabName == R.string.tab_group) {
                return FootBallSingleGroupFragment.newInstance(mMatchId);
            } else {
                FootBallMatchScheduleDetailFragment fragment = new FootBallMatchScheduleDetailFragment();
                fragment.setMatchId(mMatchId);
                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return LanguageUtility.getLocalizedResource(MatchDetailActivity.this, tabNames.get(pos));
        }
    }

    public void onPause() {
        super.onPause();
        // The key string must match the one built in onResume exactly, so the same registration is
        // removed; for match 7 it is
        // "match_summary_2018,group_standing_2018,match_lineup_2018_7,match_event_2018_7".
        FootballAutoUpdateUtil.getInstance().removeUpdateKey(getKeysToUpdate() + ",group_standing_2018,match_lineup_2018_" + mMatchId + ",match_event_2018_" + mMatchId);
        // Pairs with register in onResume, so no bus events reach the screen while it is paused.
        BusProvider.getBus().unregister(this);
    }

    private View getContentView() {
        return findViewById(android.R.id.content);
    }

    public void onResume() {
        super.onResume();
        // Keep summary, standings, lineup and events of this match refreshed every minute
        FootballAutoUpdateUtil.getInstance().addUpdateKey(getKeysToUpdate() + ",group_standing_2018,match_lineup_2018_" + mMatchId + ",match_event_2018_" + mMatchId, DateUtils.MINUTE_IN_MILLIS);
        BusProvider.getBus().register(this);
    }

    @Subscribe
    public void onKeyValueUpdated(KeyValueUpdatedEvent event) {
        // Only the match-summary key redraws the header; events for the other registered keys are
        // ignored here.
        if (event.getKey().equals(getKeysToUpdate())) {
            // Reloads the store from the database before redrawing, because showMatchSummary reads
            // the match from the store.
            FootBallDataStoreImpl.getInstance().reloadFromDB(this, getKeysToUpdate());
            showMatchSummary();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("matchId", mMatchId);
        savedInstanceState.putBoolean("isNotificaton", isNotificaton);

    }


    private String getKVServerUrl() {
        return AppConfig.baseUrl + "wc2018";
    }

    private String getKeysToUpdate() {
        return "match_summary_2018";
    }

    private String getShareString() {
        String sharestr = FootBallUtil.getMatchSnippetForSharing(this, mMatch) + " #FootballWorld2014";
        if (mMatch.getTweeterHashTag() != null) {
            sharestr += " " + mMatch.getTweeterHashTag();
        }
        return sharestr + " https://play.google.com/store/apps/details?id=com.norvofen.football";
    }

    /**
     * Caches the header views so each summary refresh avoids repeated findViewById calls; fields
     * ending in _right belong to the second team.
     */
    class ViewHolder {
        public View penalty1;
        public View penalty1_right;
        public TextView penalty_score1;
        public TextView penalty_score1_right;
        TextView title;
        TextView title2;
        TextView time1;
        TextView time_update1, comment;
        TextView team1, team1_right;
        View team1_container, team2_container;
        ImageView icon1, icon1_right;

    }

    private void setUpViewHolder() {
        mViewHolder = new ViewHolder();
        mViewHolder.title = findViewById(R.id.title);

        mViewHolder.title2 = findViewById(R.id.title2);
        mViewHolder.comment = findViewById(R.id.comment1);

        mViewHolder.team1 = findViewById(R.id.teamName1);
        mViewHolder.time1 = findViewById(R.id.time1);
        mViewHolder.time_update1 = findViewById(R.id.time_update1);

        mViewHolder.team1_right = findViewById(R.id.teamName1_right);

        mViewHolder.icon1 = findViewById(R.id.icon1);
        mViewHolder.icon1_right = findViewById(R.id.icon1_right);

        mViewHolder.team1_container = findViewById(R.id.team1_container);
        mViewHolder.team2_container = findViewById(R.id.team2_container);
        mViewHolder.penalty1 = findViewById(R.id.penaltyContainer);
        mViewHolder.penalty1_right = findViewById(R.id.penaltyContainer_right);
        mViewHolder.penalty_score1 = findViewById(R.id.penaltyScore);
        mViewHolder.penalty_score1_right = findViewById(R.id.penaltyScore_right);

        // The left container opens the first team and the right one the second, matching the
        // indexes showTeam expects.
        mViewHolder.team1_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeam(0);

            }
        });
        mViewHolder.team2_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeam(1);

            }
        });
    }

    private long mLastTimeDataRefreshed = 0;

    private void requestDataReload() {
        mLastTimeDataRefreshed = System.currentTimeMillis();
        String keyToUpdate = getKeysToUpdate();
        KeyValueUtil.requestKeyUpdate(this, getKVServerUrl(), keyToUpdate, false, false);
    }

    /**
     * Loads the flag through ImageURLGenerator with the given sizes, then makes the view visible.
     */
    private void laodImage(ImageView imageView, String url) {
        Picasso.with(this).load(ImageURLGenerator.getImageUrl(url, 70, 0)).into(imageView);
        show(imageView);
    }

    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the match from the store on every call, so data reloaded by onKeyValueUpdated is
     * shown.
     */
    private void showMatchSummary() {
        Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);

        String title = LanguageUtility.formatDate(this, match.getDate(), "EEEE dd MMMM");
        mViewHolder.title.setText(title);
        Date now = new Date();
        // Positive while kickoff is ahead: a match 90 minutes away gives 5,400,000 ms for the
        // countdown text, while a negative value hides the countdown.
        long diff = match.getDate().getTime() - now.getTime();
        if (diff < 0) {
            mViewHolder.title2.setVisibility(View.GONE);
        } else {
            mViewHolder.title2.setVisibility(View.VISIBLE);
            mViewHolder.title2.setText(FootBallUtil.getRemainingUnit(this, diff));
        }
        // Blank text and regular colour are reset on each call, so a live label or colour from an
        // earlier refresh does not linger.
        mViewHolder.time_update1.setText("");
        // Falls back to the match type when the match has no group.
        String groupName = match.getGroup() == null ? match.getMatch_type() : match.getGroup().getName();
        String matchsub = groupName + " | " + match.getStadium();
        mViewHolder.comment.setText(matchsub);
        mViewHolder.time_update1.setTextColor(FootBallUtil.REGULAR_COLOR);
        // Before kickoff ("NS") the kickoff time is shown; otherwise the score is shown, for
        // example "2 - 1".
        if ("NS".equals(match.getMatchStatus())) {
            mViewHolder.time1.setText(FootBallUtil.getFormatedTime(this, match.getDate()));
        } else {
            mViewHolder.time1.setText(match.getTeam1_score() + " - " + match.getTeam2_score());
            // OV shows full time, IP shows live plus elapsed time in the live colour, and HT shows
            // half time; any other status leaves the line blank.
            if ("OV".equals(match.getMatchStatus())) {
                mViewHolder.time_update1.setText(LanguageUtility.getLocalizedResource(this, R.string.MATCH_STATUS_FT));

            } else if ("IP".equals(match.getMatchStatus())) {
                mViewHolder.time_update1.setText(LanguageUtility.getLocalizedResource(this, R.string.MATCH_STATUS_LIVE) + " " + FootBallUtil.getElapsedTime(match.getElapsedTime()));
                mViewHolder.time_update1.setTextColor(FootBallUtil.LIVE_COLOR);
            } else if ("HT".equals(match.getMatchStatus())) {
                mViewHolder.time_update1.setText(LanguageUtility.getLocalizedResource(this, R.string.MATCH_STATUS_HT));
            }

            // A penalty score of -1 means none; INVISIBLE keeps the layout space, so the header
            // does not shift.
            if (match.getTeam1PenaltyScore() != -1) {
                mViewHolder.penalty1.setVisibility(View.VISIBLE);
                mViewHolder.penalty_score1.setText(String.valueOf(match.getTeam1PenaltyScore()));
            } else {
                mViewHolder.penalty1.setVisibility(View.INVISIBLE);
            }
            if (match.getTeam2PenaltyScore() != -1) {
                mViewHolder.penalty1_right.setVisibility(View.VISIBLE);
                mViewHolder.penalty_score1_right.setText(String.valueOf(match.getTeam2PenaltyScore()));
            } else {
                mViewHolder.penalty1_right.setVisibility(View.INVISIBLE);
            }
        }
        mViewHolder.team1.setText(match.getTeam1().getName());
        mViewHolder.team1_right.setText(match.getTeam2().getName());

        laodImage(mViewHolder.icon1, match.getTeam1().getFlag_url());
        laodImage(mViewHolder.icon1_right, match.getTeam2().getFlag_url());
    }

    /**
     * Index 0 opens the first team; any other value opens the second.
     */
    private void showTeam(int pos) {

        Match match = FootBallDataStoreImpl.getInstance().getMatchById(mMatchId);
        int teamid;
        if (pos == 0) {
            teamid = match.getTeam1().getId();
            FootBallUtil.showTeam(this, teamid);
        } else {
            teamid = match.getTeam2().getId();
            FootBallUtil.showTeam(this, teamid);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back key, up navigation finishes the activity in both cases, and only
                // adds the main activity when the screen came from a notification.
                if (isNotificaton) {
                    FootBallUtil.showMainActivity(this);
                }
                MatchDetailActivity.this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
