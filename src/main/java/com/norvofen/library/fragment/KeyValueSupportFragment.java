/*
 * Shows one entry of the key-value content provider. A loader queries the row whose key equals
 * getKey() and hands its value column to onValueLoaded, or calls onNoData when there is no row.
 * Refresh requests ask KeyValueUtil to update that key from the server. A receiver for
 * "KEY_VALUE_UPDATE" broadcasts, registered only between onResume and onPause, turns the started,
 * successful and failed events for the same key into spinner and error updates. Because
 * getBackendTableName is non-null, the parent also sets up the swipe layout and refresh menu.
 */
package com.norvofen.library.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;

import com.norvofen.library.R;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.KeyValueUtil;
import com.norvofen.library.util.LogUtils;

public abstract class KeyValueSupportFragment extends SyncableFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public String getBackendTableName() {
        return "keyvalue";
    }

    protected abstract String getKey();

    /**
     * Key sent to the server. It defaults to the displayed key, and a subclass may override it to
     * refresh a different entry.
     */
    protected String getKeyForBackendUpdate() {
        return getKey();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {"value"};
        String[] selectionArgs = {getKey()};
        // Selects only the value column of rows whose key column equals getKey(), with no sort
        // order.
        return new CursorLoader(getActivity(), KeyValueContentProvider.contentUri, projection, "key = ?", selectionArgs, null);
    }

    /**
     * A four-argument overload, separate from the parent's three-argument onErrorOnMain. The
     * message is shown only when the update was user initiated and the fragment still has an
     * activity.
     */
    public void onErrorOnMain(final String key, final int statusCode, String message, boolean userInitiated) {
        if (refreshMenu != null) {
            MenuItemCompat.setActionView(refreshMenu, null);
        }
        if (userInitiated && getActivity() != null) {
            showErrorMessage(message);
        }
        hideRefreshing();
    }

    private void showErrorMessage(String message) {
        if (isAdded()) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        try {
            // Only the first row is read, and an empty cursor runs onNoData instead. A null cursor
            // or a missing column ends in the catch without either callback.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String valueJson = cursor.getString(cursor.getColumnIndex("value"));
                onValueLoaded(valueJson);
            } else {
                onNoData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    protected void onNoData() {
        // called when the cursor is empty
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mUpdateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KEY_VALUE_UPDATE");
        getActivity().registerReceiver(mUpdateListener, new IntentFilter(intentFilter));
    }

    @Override
    public void onSuccessOnMain(String key, int statusCode, boolean dataChanged) {
        LogUtils.log("KeyValueSupportFragment| key = " + getKey() + "  action = ", key + " : status =  " + statusCode + " data modified =" + dataChanged);
        if (refreshMenu != null) {
            MenuItemCompat.setActionView(refreshMenu, null);
        }
        hideRefreshing();
    }

    protected abstract void onValueLoaded(String valueJson);

    /**
     * Skips loading when the key is null or empty. initLoader with id 0 reuses an existing loader
     * across configuration changes instead of querying again.
     */
    protected void startLoader() {
        if (!TextUtils.isEmpty(getKey())) {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void syncData() {
        // Does nothing for an empty update key. Otherwise the swipe spinner is shown and the
        // refresh item switches to a progress view until a success or failure broadcast clears
        // them.
        if (!TextUtils.isEmpty(getKeyForBackendUpdate())) {
            showRefreshing();
            KeyValueUtil.requestKeyUpdate(getActivity(), getKeyValueServerUrl(), getKeyForBackendUpdate(), true, false);
            if (refreshMenu != null) {
                MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
            }
        }
    }

    private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores all broadcasts while the fragment has no key; otherwise only events whose
            // "key" extra matches getKey() are handled.
            if (getKey() == null) return;
            if (intent.getAction().equals("KEY_VALUE_UPDATE")) {
                final String key = intent.getExtras().getString("key");
                Log.i("KEY_VALUE", "DATA UPDATE = " + key);
                // Treated as changed when the extra is missing, because the default passed to
                // getBoolean is true.
                final boolean dataModified = intent.getExtras().getBoolean("UPDATE_DATA_CHANGED", true);
                if (getKey().equals(key)) {
                    String event = intent.getExtras().getString("EVENT");
                    Log.i("KEY_VALUE", "DATA UPDATE = " + key + " EVENT = " + event);
                    if ("UPDATE_STARTED".equals(event)) {
                        if (refreshMenu != null) {
                            MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
                        }
                        showRefreshing();
                    } else if ("update_sucessful".equals(event)) {
                        // The broadcast carries no status code, so 0 is passed.
                        int statusCode = 0;
                        onSuccessOnMain(key, statusCode, dataModified);
                    } else if ("UPDATE_FAILED".equals(event)) {
                        int statusCode = 0;
                        String message = intent.getExtras().getString("UPDATE_ERROR_MSG");
                        boolean userInitiated = intent.getExtras().getBoolean("USER_INITIATED");
                        onErrorOnMain(key, statusCode, message, userInitiated);
                    }
                }
            }
        }
    };

}
