/*
 * Keeps syncing a set of keys on a timer by posting one message type to itself. update() posts the
 * first message only if none is pending. Each run syncs every key from FootballAutoUpdateUtil and
 * schedules the next run 10 seconds later. The loop ends when the key list comes back empty or
 * stop() clears the queue.
 */
package com.norvofen.football;

import android.os.Handler;
import android.os.Message;

import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LogUtils;

import java.util.List;

class AutoUpdateHandler extends Handler {
    private static final String TAG = "UpdateHandler";
    public static final int MESSAGE_UPDATE_KEYS = 10023;

    private final FootballAutoUpdateUtil mAutoUpdateUtil;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so this must
     * be built on a thread with a Looper; handleMessage runs there.
     */
    public AutoUpdateHandler(FootballAutoUpdateUtil autoUpdateUtil) {
        super();
        mAutoUpdateUtil = autoUpdateUtil;
    }

    private String getKVServerUrl() {
        return AppConfig.baseUrl + "wc2018";
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_UPDATE_KEYS) {
            List<String> updateKeys = mAutoUpdateUtil.getUpdateKeys();
            if (updateKeys.isEmpty()) {
                // An empty key list ends the loop: pending runs are removed and no new one is
                // posted.
                removeMessages(MESSAGE_UPDATE_KEYS);
            } else {
                for (String key : updateKeys) {
                    SyncManager.getInstance().autoSyncKeyValue(FreeKickApplication.getInstance(), getKVServerUrl(), key, mAutoUpdateUtil.getUpdateDiff(key));
                    LogUtils.log(TAG, "Syncing keys " + key);
                }
                // The loop re-arms itself here only, so keys added later are picked up on the next
                // 10-second run.
                sendEmptyMessageDelayed(MESSAGE_UPDATE_KEYS, 10000);
            }
        }
    }

    /**
     * This reports only whether a run is queued. While handleMessage is running, its own message
     * has already been taken from the queue, so it reads false until the next run is posted.
     */
    public boolean isUpdating() {
        return hasMessages(MESSAGE_UPDATE_KEYS);
    }

    public void stop() {
        removeMessages(MESSAGE_UPDATE_KEYS);
    }

    /**
     * This guard keeps repeated calls from starting a second, parallel loop of messages.
     */
    public void update() {
        if (!isUpdating()) {
            sendEmptyMessage(MESSAGE_UPDATE_KEYS);
        }
    }
}
