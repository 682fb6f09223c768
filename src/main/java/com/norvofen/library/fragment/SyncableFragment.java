/*
 * Adds table syncing to BaseFragment. When getBackendTableName is non-null, a swipe-to-refresh
 * layout and a refresh menu item both call syncData, which asks SyncManager to sync that table
 * with this fragment as listener. Listener callbacks are re-posted through a Handler created in
 * onCreate, so the ...OnMain methods run on the main thread and update the spinner, the menu
 * progress view and the error Snackbar. A receiver registered between onResume and onPause
 * forwards UPDATE_ACTION broadcasts to onUiUpdateRequest.
 */
package com.norvofen.library.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.norvofen.library.R;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.sync.SyncProgressListner;
import com.norvofen.library.update.UpdateConstants;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.LogUtils;

public abstract class SyncableFragment extends BaseFragment implements SyncProgressListner {
    private static final String TAG = "SyncableFragment";
    /**
     * Created in onCreate on the main thread; a listener callback arriving before onCreate would
     * find it null.
     */
    private Handler mHandler;
    /**
     * Set in onCreateOptionsMenu. It is null before the menu exists or when there is no table,
     * which is why every use checks it.
     */
    protected MenuItem refreshMenu;
    private boolean isSynchInProgress;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public abstract String getBackendTableName();

    protected String getKeyValueServerUrl() {
        return AppConfig.getApiUrl();
    }

    protected SwipeRefreshLayout getSwipeLayout() {
        return mSwipeRefreshLayout;
    }

    protected void hideRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    protected boolean isSyncUnderProgress() {
        return isSynchInProgress;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null table name means the fragment does not sync, so no swipe layout is wired.
        // getView() must already be non-null here, and a layout without swipe_refresh_layout
        // simply skips the setup.
        if (getBackendTableName() != null) {
            mSwipeRefreshLayout = getView().findViewById(R.id.swipe_refresh_layout);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_accent_1,
                        R.color.theme_accent_2);
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        LogUtils.log(TAG, "Syncing fragment");
                        LogUtils.log(TAG, getBackendTableName());
                        syncData();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler = new Handler();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getBackendTableName() != null) {
            // Inflates the refresh menu only if no item with that id exists yet, which avoids
            // duplicate refresh items in one menu.
            if (menu.findItem(R.id.my_menu_refresh) == null) {
                inflater.inflate(R.menu.refresh_menu, menu);
            }
            refreshMenu = menu.findItem(R.id.my_menu_refresh);
            // Reads the current sync state so that a sync started before the menu was built still
            // shows the progress view.
            isSynchInProgress = SyncManager.getInstance().isSyncInProgress(getBackendTableName());
            if (isSynchInProgress) {
                MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onError(final String backendTableName, final int statusCode, final String errorMessage) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                onErrorOnMain(backendTableName, statusCode, errorMessage);
            }
        });
    }

    /**
     * Shows the localized string resource message_err_SyncFragment rather than errorMessage, and
     * only while attached to an activity. The spinner and progress view are cleared either way.
     */
    public void onErrorOnMain(String backendTableName, int statusCode, String errorMessage) {
        if (refreshMenu != null) {
            MenuItemCompat.setActionView(refreshMenu, null);
        }
        if (getActivity() != null) {
            String message = getActivity().getResources().getString(R.string.message_err_SyncFragment);
            showErrorMessage(LanguageUtility.getLocalizedString(getActivity(), message));
        }
        hideRefreshing();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionItemSelected;
        // The refresh item is consumed here; any other item goes to the superclass.
        if (item.getItemId() == R.id.my_menu_refresh) {
            syncData();
            isOptionItemSelected = true;
        } else {
            isOptionItemSelected = super.onOptionsItemSelected(item);
        }
        return isOptionItemSelected;
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(mUpdateListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers as listener for a sync already running on the table, so that sync reports back
        // to this fragment instance.
        if (getBackendTableName() != null) {
            isSynchInProgress = SyncManager.getInstance().isSyncInProgress(getBackendTableName());
            if (isSynchInProgress) {
                SyncManager.getInstance().registerSyncListner(getBackendTableName(), this);
            }
        }
        // Registration is skipped without an activity, and onPause applies the same check when
        // unregistering.
        Activity activity = getActivity();
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UpdateConstants.UPDATE_ACTION);
            activity.registerReceiver(mUpdateListener, new IntentFilter(intentFilter));
        }
    }

    private void showErrorMessage(String message) {
        if (isAdded()) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Removes the progress action view before state is saved. onCreateOptionsMenu puts it back
        // if the sync is still running.
        if (refreshMenu != null) {
            MenuItemCompat.setActionView(refreshMenu, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSuccess(final String backendTableName, final int statusCode, final boolean isDataModified) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                onSuccessOnMain(backendTableName, statusCode, isDataModified);
            }
        });
    }

    public void onSuccessOnMain(String backendTableName, int statusCode, boolean isDataModified) {
        if (refreshMenu != null) {
            MenuItemCompat.setActionView(refreshMenu, null);
        }
        hideRefreshing();
    }

    /**
     * Leaves the spinner off when the swipe layout is disabled. The change is posted to the layout
     * so it runs after pending layout work.
     */
    protected void showRefreshing() {
        if (mSwipeRefreshLayout != null) {
            if (!mSwipeRefreshLayout.isEnabled()) {
                return;
            }
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }

    }

    /**
     * Sets only the menu progress view and hands off to SyncManager; the swipe spinner is driven
     * by the syncStarted callback.
     */
    protected void syncData() {
        if (refreshMenu != null) {
            MenuItemCompat.setActionView(refreshMenu, R.layout.indeterminate_progress_action);
        }
        LogUtils.log(TAG, "Performing sync on table " + getBackendTableName());
        SyncManager.getInstance().syncTable(getActivity(), getBackendTableName(), this);
    }

    @Override
    public void syncStarted(final String backendTableName) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                syncStartedOnMain(backendTableName);
            }
        });
    }

    public void syncStartedOnMain(String backendTableName) {
        showRefreshing();
    }

    private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // onUiUpdateRequest is posted rather than called, so it runs after onReceive returns.
            if (intent.getAction().equals(UpdateConstants.UPDATE_ACTION)) {
                final String key = intent.getExtras().getString(UpdateConstants.UPDATE_KEY);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUiUpdateRequest(key);
                    }
                });

            }
        }
    };

    /**
     * Hook for subclasses, called with the UPDATE_KEY extra of each UPDATE_ACTION broadcast
     * received while resumed; it does nothing here.
     */
    protected void onUiUpdateRequest(String key) {
        // to be overriden by descendants
    }
}
