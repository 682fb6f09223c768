/*
 * Fills in every abstract hook of FootBallFragmentBase with a no-op or a null. It has no key,
 * tracking name or share text, and its item-click, value-loaded and reset handlers are all empty.
 */
package com.norvofen.football.fragments;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

@SuppressLint("SimpleDateFormat")
public class DashBoardFragment extends FootBallFragmentBase
{
    @Override
    public String getFragmentTrackingName()
    {
        return null;
    }

    /**
     * Returning null makes the base onResume skip both the loader and the auto-sync, because
     * TextUtils.isEmpty treats null as empty.
     */
    @Override
    protected String getKey()
    {
        return null;
    }

    @Override
    public String getShareString()
    {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    protected void onValueLoaded(String value)
    {

    }

    @Override
    protected void reset()
    {

    }

}
