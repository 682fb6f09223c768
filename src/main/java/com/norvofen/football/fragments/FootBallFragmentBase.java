/*
 * Base class for football screens that each show one key-value entry. onResume starts a
 * KeyValueLoader for getKey(), schedules a five-minute auto-sync against the wc2018 URL and
 * registers on the event bus; onPause unregisters. A KeyValueUpdatedEvent for the same key, a
 * loaded value, or a completed backend sync each lead to the subclass's reset(), which redraws
 * from current data. A completed sync first reloads the match summary and group standing tables.
 */
package com.norvofen.football.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.AdapterView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.library.BusProvider;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.KeyValueLoader;
import com.norvofen.library.sync.KeyValueUpdatedEvent;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LogUtils;
import com.squareup.otto.Subscribe;

public abstract class FootBallFragmentBase extends KeyValueSupportFragment implements AdapterView.OnItemClickListener
{
    public static final String FOOTBALL_MESSAGE = "FOOTBALL_MESSAGE";
    private static final String TAG = "FootBallFragmentBase";

    public abstract String getShareString();

    private void loadKVData()
    {
        if (TextUtils.isEmpty(getKeyForBackendUpdate()))
        {
        }
    }

    protected long getAutoUpdateDelay()
    {
        // Defaults to one minute; subclasses override it, for example to ten minutes for groups.
        return DateUtils.MINUTE_IN_MILLIS;
    }

    protected String getKeyForAutoUpdate()
    {
        return "";
    }

    /**
     * This is true only when getKeyForAutoUpdate is overridden to return a non-empty key, so with
     * the default "" auto-update stays off.
     */
    protected boolean hasAutoUpdateFeature()
    {
        return !TextUtils.isEmpty(getKeyForAutoUpdate());
    }

    @Override
    public String getBackendTableName()
    {
        return null;
    }

    @Override
    protected String getKeyValueServerUrl()
    {
        return AppConfig.baseUrl + "wc2018";
    }

    @Subscribe
    public void onKeyValueDataFetched(KeyValueUpdatedEvent event)
    {
        LogUtils.log("FootballFragmentBase", "Loaded Key=" + event.getKey());
        // Only events for this fragment's own key trigger a redraw; with a null getKey() nothing
        // matches.
        if (event.getKey().equals(getKey()))
        {
            reset();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so the bus stops delivering
        // events while the fragment is paused.
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // An empty or null key skips both the loader and the sync, but the fragment still
        // registers on the bus.
        if (!TextUtils.isEmpty(getKey()))
        {
            new KeyValueLoader<String>(getContext().getApplicationContext(), String.class).execute(getKey());
            // The sync interval is fixed at five minutes and does not use getAutoUpdateDelay.
            SyncManager.getInstance().autoSyncKeyValue(getContext(), getKeyValueServerUrl(), getKey(), 5 * DateUtils.MINUTE_IN_MILLIS);
        }
        BusProvider.getBus().register(this);
    }

    @Override
    public void onSuccessOnMain(String tableName, int id, boolean isDone)
    {
        super.onSuccessOnMain(tableName, id, isDone);
        // The two cached tables are reloaded before reset() only when the sync reports it is done,
        // so the redraw reads fresh data.
        if (isDone)
        {
            FootBallDataStoreImpl.getInstance().reloadFromDB(getActivity(), "match_summary_2018");
            FootBallDataStoreImpl.getInstance().reloadFromDB(getActivity(), "group_standing_2018");
            reset();
        }
    }

    @Override
    protected void onValueLoaded(String value)
    {
        reset();
    }

    protected abstract void reset();

    private void shareIt()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        sendIntent.setType("text/plain");
        // A fixed hashtag is appended to whatever text the subclass returns.
        String shareText = getShareString() + "   #NorvoFen";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }
}
