/*
 * Supplies the four pages of the football home pager: home, match schedule, groups and team list.
 * createFragment and getPageTitle use the same position order, and both fall back to the home page
 * for any other position. Titles are built with LanguageUtility from strings that carry one entry
 * per language code. getPositionByName maps an English page name back to its index.
 */
package com.norvofen.football;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvofen.football.fragments.FootBallGroupFragment;
import com.norvofen.football.fragments.FootBallMatchScheduleFragment;
import com.norvofen.football.fragments.FootBallTeamListFragment;
import com.norvofen.football.fragments.FootballHomeFragment;
import com.norvofen.fragments.NewsListFragmentV2;
import com.norvofen.library.util.LanguageUtility;

public class FootballHomePagerAdapter extends GenericFragmentStatePagerAdapter {
    /**
     * English page names in position order; only getPositionByName reads them, and the shown
     * titles come from getPageTitle.
     */
    private String[] names = new String[]{"Home", "Matches", "Groups", "Favourites"};

    public FootballHomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private Fragment createGroupsFragment() {
        return FootBallGroupFragment.newInstance();
    }

    private Fragment createHomeFragment() {
        return FootballHomeFragment.newInstance();
    }

    private Fragment createMatchesFragment() {
        return FootBallMatchScheduleFragment.newInstance();
    }

    /**
     * Builds a news list with a fixed source and category and with ads turned off.
     */
    public Fragment createNewsFragment() {
        NewsListFragmentV2 newsFragment = NewsListFragmentV2.newInstance();
        newsFragment.setNewsSource("Ujyaaloonline.com");
        newsFragment.setNewsCategory("POLITICS");
        newsFragment.setAdsDisabled(true);
        return newsFragment;
    }

    private Fragment createTeamsFragment() {
        return FootBallTeamListFragment.newInstance();
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return createHomeFragment();
            case 1:
                return createMatchesFragment();
            case 2:
                return createGroupsFragment();
            case 3:
                return createTeamsFragment();
            default:
                return createHomeFragment();
        }
    }

    @Override
    public int getCount() {
        // Counts positions 0 to 3 only, matching the four cases in createFragment.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return LanguageUtility.getLocalizedString(FreeKickApplication.getInstance(), "en:Home,ne:होम");
            case 1:
                return LanguageUtility.getLocalizedString(FreeKickApplication.getInstance(), "en:Matches,ne:खेलहरु");
            case 2:
                return LanguageUtility.getLocalizedString(FreeKickApplication.getInstance(), "en:Groups,ne:ग्रुपहरु");
            // Position 3 shows the team list fragment under the Favourites title.
            case 3:
                return LanguageUtility.getLocalizedString(FreeKickApplication.getInstance(), "en:Favourites,ne:मनपरेका");
            default:
                return LanguageUtility.getLocalizedString(FreeKickApplication.getInstance(), "en:Home,ne:होम");
        }
    }

    /**
     * Matching is exact and case-sensitive: "Groups" gives 2, while "groups" or an unknown name
     * gives 0, the home page.
     */
    public int getPositionByName(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name))
                return i;
        }
        return 0;
    }
}
