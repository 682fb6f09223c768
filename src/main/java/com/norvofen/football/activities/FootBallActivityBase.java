package com.norvofen.football.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norvofen.football.R;
import com.norvofen.library.activities.AdAwareActivity;
import com.norvofen.library.update.UpdateConstants;

/**
 * Base of the football screens: a banner in R.id.ad_container, and the UI-refresh broadcast
 * handed to onUiUpdateRequest while resumed.
 */
public abstract class FootBallActivityBase extends AdAwareActivity {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private BroadcastReceiver mUiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUiUpdateRequest(intent.getStringExtra(UpdateConstants.UPDATE_KEY));
        }
    };

    /**
     * Receives the UpdateConstants.UPDATE_KEY extra of the UI-refresh broadcast.
     */
    public abstract void onUiUpdateRequest(String command);

    /**
     * The screen name the ads are reported under.
     */
    protected abstract String getName();

    /**
     * Call at the end of onCreate, once the layout holding R.id.ad_container is set.
     */
    protected void setupAdManager() {
        loadRemoteConfigAds(getName(), R.id.ad_container, AD_UNIT_ID, "", "", AD_UNIT_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(mUiUpdateReceiver, new IntentFilter(UpdateConstants.UPDATE_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mUiUpdateReceiver);
    }
}
