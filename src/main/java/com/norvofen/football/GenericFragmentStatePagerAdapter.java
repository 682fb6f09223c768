package com.norvofen.football;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * {@link android.support.v4.app.FragmentStatePagerAdapter} whose pages are
 * created by {@link #createFragment(int)} and which can look up a page
 * position by its name.
 */
public abstract class GenericFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public GenericFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Called from getItem whenever the pager needs a new page, so it must return a new fragment
     * each time.
     */
    public abstract Fragment createFragment(int position);

    /**
     * Return the Fragment associated with a specified position.
     */
    public Fragment getFragment(ViewPager container, int position) {
        return (Fragment) instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }


    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    public abstract int getPositionByName(String pageName);
}
