/*
 * Shows one team: a header with flag, name, group name and the team's colour, a favourite toggle,
 * and a pager of team tabs supplied by CountryDetailPagerAdapter. The team is found in
 * FootBallDataStoreImpl by the "team" intent extra. The favourite star is set once at creation,
 * updated by an observer whenever the favourite-team list changes, and toggled on click through
 * FavouriteUtils. While resumed, the match-summary and group-standing keys are refreshed every
 * minute.
 */
package com.norvofen.football.activities;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.football.FavouriteUtils;
import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootballAutoUpdateUtil;
import com.norvofen.football.Group;
import com.norvofen.football.R;
import com.norvofen.football.Team;
import com.norvofen.football.adapter.CountryDetailPagerAdapter;
import com.norvofen.football.listener.listeners.OnTeamClickListener;
import com.norvofen.football.ui.FavouriteImageView;
import com.norvofen.library.util.ImageURLGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeamDetailActivity extends FootBallActivityBase {
    private CountryDetailPagerAdapter mAdapter;
    private FavouriteImageView mFav;
    private ViewPager mPager;
    private TabLayout mTabs;
    private View mRoot;
    private ImageView mFlag;
    private TextView mCountry, mGroup;

    private FavouriteImageView mFavourite;

    @Override
    public void onUiUpdateRequest(String command) {
        // We don't need any callback
    }

    @Override
    protected String getName() {
        return "TeamDetail";
    }

    /**
     * Read from the intent on each call; a missing extra gives team 1.
     */
    private int getTeamId() {
        return getIntent().getIntExtra("team", 1);
    }

    private Team getTeam() {
        return FootBallDataStoreImpl.getInstance().getTeamById(getTeamId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_country_detail);
        mRoot = findViewById(R.id.background);
        mPager = findViewById(R.id.pager);
        mFlag = findViewById(R.id.country_flag);
        mCountry = findViewById(R.id.country_name);
        mGroup = findViewById(R.id.country_group);
        mTabs = findViewById(R.id.tabs);
        mFav = findViewById(R.id.fav);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamDetailActivity.this.onBackPressed();
            }
        });


        // The adapter receives the team id and builds its own tabs from it.
        mAdapter = new CountryDetailPagerAdapter(getSupportFragmentManager(), getTeamId());
        mPager.setAdapter(mAdapter);
        mTabs.setupWithViewPager(mPager);

        final Team team = this.getTeam();
        // The header needs the team's group, found by the group id stored on the team.
        Group group = FootBallDataStoreImpl.getInstance().getGroupById(team.getGroup_id());
        // The team's colour tints both the header background and the selected-tab indicator.
        int color = FootBallDataStoreImpl.getInstance().getTeamColor(team.getName());
        mRoot.setBackgroundColor(color);
        mTabs.setSelectedTabIndicatorColor(color);
        FavouriteUtils.addFavouriteTeamListener(this, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> teamIds) {
                // Re-checks only this team, whatever changed in the list.
                boolean isFavourite = FavouriteUtils.isFavourite(team.getId());
                FavouriteUtils.setFavourite(mFav, isFavourite);
            }
        });
        mFav.setTeam(team);
        // The listener supplies the team id it receives, and a click flips that team's favourite
        // status.
        mFav.setOnClickListener(new OnTeamClickListener() {
            @Override
            public void onClick(View v, String name, int teamId) {
                FavouriteUtils.toggleFavourite(teamId);
            }
        });
        // Sets the star from the current favourite status when the screen is created.
        FavouriteUtils.setFavourite(mFav, team.getId());
        Picasso.with(this).load(ImageURLGenerator.getImageUrl(team.getFlag_url(), 75, 50)).into(mFlag);
        mCountry.setText(team.getName());
        mGroup.setText(group.getName());
        setupAdManager();
    }


    public void onPause() {
        super.onPause();
        // The same key string as in onResume, so the registration added there is removed.
        FootballAutoUpdateUtil.getInstance().removeUpdateKey("match_summary_2018,group_standing_2018");
    }

    public void onResume() {
        super.onResume();
        // Refreshes match summaries and group standings every minute while the screen is visible.
        FootballAutoUpdateUtil.getInstance().addUpdateKey("match_summary_2018,group_standing_2018", DateUtils.MINUTE_IN_MILLIS);

    }

}
