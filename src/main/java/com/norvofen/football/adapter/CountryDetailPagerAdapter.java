/*
 * Supplies a two-page fragment pager for one team. Page 0 shows a team detail fragment and page 1
 * a country fragment, each built from a Bundle that holds the team id under "team". Page titles
 * come from language-tagged labels resolved through LanguageUtility, while the page count and name
 * lookup both come from the names array.
 */
package com.norvofen.football.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvofen.football.FreeKickApplication;
import com.norvofen.football.GenericFragmentStatePagerAdapter;
import com.norvofen.football.fragments.FootBallFragmentBase;
import com.norvofen.football.fragments.FootBallTeamDetailFragment;
import com.norvofen.football.fragments.FootballCountryFragment;
import com.norvofen.library.util.LanguageUtility;

public class CountryDetailPagerAdapter extends GenericFragmentStatePagerAdapter
{
    /**
     * The order here must match the switch cases in createFragment and getPageTitle, because
     * getCount and getPositionByName read only this array.
     */
    private String[] names = {"Games", "Profile"};
    /**
     * Holds one label per language code and is passed whole to LanguageUtility.getLocalizedString.
     */
    public static final String LABEL_COUNTRY_SCHEDULE = "en:Games,ne:खेलहरू";
    public static final String LABEL_COUNTRY_PROFILE = "en:Profile,ne:प्रोफाइल";

    private final int teamId;

    public CountryDetailPagerAdapter(FragmentManager fm, int teamId)
    {
        super(fm);
        this.teamId = teamId;

    }

    @Override
    public Fragment createFragment(int position)
    {
        FootBallFragmentBase fragment;
        final Bundle args = new Bundle();
        // Each page gets its own new Bundle carrying the same teamId.
        args.putInt("team", this.teamId);
        switch (position)
        {
            case 1:
                fragment = FootballCountryFragment.newInstance(args);
                break;
            // Any position other than 1, including an out-of-range one, falls back to the team
            // detail fragment.
            case 0:
            default:
                fragment = FootBallTeamDetailFragment.newInstance(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return names.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
            case 1:
                return LanguageUtility.getLocalizedString(FreeKickApplication.getInstance(), LABEL_COUNTRY_PROFILE);
            case 0:
            default:
                return LanguageUtility.getLocalizedString(FreeKickApplication.getInstance(), LABEL_COUNTRY_SCHEDULE);
        }
    }

    @Override
    public int getPositionByName(String name)
    {
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].equals(name))
            {
                return i;
            }
        }
        // An unknown name falls back to page 0; a null name also ends here, because
        // String.equals(null) is false.
        return 0;
    }
}
