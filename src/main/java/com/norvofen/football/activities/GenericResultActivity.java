package com.norvofen.football.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norvofen.football.FootballHomePagerAdapter;
import com.norvofen.football.R;
import com.norvofen.football.fragments.FootBallSettingFragment;
import com.norvofen.football.fragments.FootBallTeamFragment;
import com.norvofen.library.util.LanguageUtility;

/**
 * Hosts the fragment named by the "fragment" extra. The result is whatever the fragment sets on
 * this activity.
 */
public class GenericResultActivity extends AppCompatActivity {
    public static final String TEAM_FRAGMENT = "team_fragment";
    public static final String SETTINGS_FRAGMENT = "settings_fragment";
    public static final String NEWS_FRAGMENT = "news_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_result_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(LanguageUtility.getLocalizedResource(this, R.string.app_local));

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent().getStringExtra("fragment"));
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    private Fragment createFragment(String name) {
        if (TEAM_FRAGMENT.equals(name)) {
            FootBallTeamFragment teamFragment = new FootBallTeamFragment();
            teamFragment.setTeamId(getIntent().getIntExtra("teamId", 1));
            return teamFragment;
        } else if (SETTINGS_FRAGMENT.equals(name)) {
            return new FootBallSettingFragment();
        } else if (NEWS_FRAGMENT.equals(name)) {
            return new FootballHomePagerAdapter(getSupportFragmentManager()).createNewsFragment();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
