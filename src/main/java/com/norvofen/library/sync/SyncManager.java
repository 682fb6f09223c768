/*
 * Coordinates background refresh of local content-provider tables and remote key-value data, and
 * keeps the timing state that decides when each refresh is due. Table syncs go through syncTable,
 * which registers a weakly held listener under the table name and starts TableSyncService; that
 * service calls back into this singleton's syncStarted, onSuccess and onError, and into syncData,
 * which writes each downloaded row with an update-then-insert step. Interval sync times live in an
 * in-memory map mirrored into one encoded preference string, while daily key-value schedules are
 * stored per key as a minute index computed in the Asia/Katmandu zone. getInstance must be able to
 * reach the application object, since it reads the content resolver and default preferences from
 * it.
 */
package com.norvofen.library.sync;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.db.DBTable;
import com.norvofen.library.db.DataTable;
import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.db.StationTable;
import com.norvofen.library.util.HamroPreferenceManager;
import com.norvofen.library.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("DefaultLocale")
public class SyncManager implements SyncProgressListner {
    /**
     * Held volatile so the double-checked locking in getInstance never hands out a reference
     * before its fields are set.
     */
    private static volatile SyncManager mInstance;
    private static final String APP_VERSION = "APP_VERSION_12_3_6";
    private static final String DAILY_UPDATE_PREFERENCE = "DAILY_UPDATE_PREFERENCE";
    private static final String TAG = "SYNC";
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");
    /**
     * 24 hours minus 2 hours, i.e. 79,200,000 ms (22 hours); autoSync only starts a table sync
     * once more than this has passed since the last recorded success.
     */
    private final static long AUTO_SYNC_FREQUENCY = (24 * 60 * 60 * 1000) - DateUtils.HOUR_IN_MILLIS * 2;
    /**
     * 120 minutes, i.e. 7,200,000 ms, the default gap used by the three-argument autoSyncKeyValue.
     */
    private static final long KEY_VALUE_AUTO_SYNC_FREQUENCY = 120 * 60 * 1000;
    private SharedPreferences mSharedPreferences;
    /**
     * Preference holding every interval-sync timestamp as one string in the decodeToMap/encodeMap
     * format.
     */
    private static final String TABLE_SYNC_DATA_KEY = "TABLE_SYNC_DATA_KEY_NEW";
    /**
     * Flag read by loadAutoSynchLastUpdate; while it is false, the stored timestamp string is
     * discarded once and the flag is then set.
     */
    private static final String TABLE_SYNC_CACHE_UPDATED = "TABLE_SYNC_CACHE_UPDATED";

    // Async update of tables keep track of update requests by keys and listener
    private ConcurrentHashMap<String, WeakReference<SyncProgressListner>> mListners;
    /**
     * Tables whose auto sync is in flight; each value equals its key, so lookups by key or by
     * value find the same table.
     */
    private ConcurrentHashMap<String, String> mAutoSyncProgressTracker;
    /**
     * Last sync time in epoch millis per table name or per key-value keys string, mirrored into
     * the TABLE_SYNC_DATA_KEY preference.
     */
    private ConcurrentHashMap<String, Long> mAutoSyncLastUpdated;
    private ConcurrentHashMap<String, WeakReference<DataSyncListner>> mDataListners;
    /**
     * Per-key minute of day read by keyUpdatedSucessly; a key with no entry uses 360, i.e. 06:00.
     */
    private ConcurrentHashMap<String, Integer> mDailyKeysUpdateTimeMap;
    /**
     * Local tables keyed by lower-cased table name, which is how syncData finds them.
     */
    private Map<String, DBTable> mDBTables = new HashMap<String, DBTable>(10);
    private ContentResolver mContentResolver;

    /**
     * Private constructor for singleton pattern
     */
    @SuppressLint("DefaultLocale")
    private SyncManager() {
        // Registers the two tables syncData can write; any other table name in downloaded data
        // makes syncData throw.
        StationTable station = new StationTable();
        mDBTables.put(station.getTableName().toLowerCase(), station);
        KeyValueTable keyvalue = new KeyValueTable();
        mDBTables.put(keyvalue.getTableName().toLowerCase(), keyvalue);

        mListners = new ConcurrentHashMap<String, WeakReference<SyncProgressListner>>();
        mAutoSyncProgressTracker = new ConcurrentHashMap<String, String>();
        mAutoSyncLastUpdated = new ConcurrentHashMap<String, Long>();
        mDataListners = new ConcurrentHashMap<String, WeakReference<DataSyncListner>>();
        mDailyKeysUpdateTimeMap = new ConcurrentHashMap<String, Integer>();

    }

    private void addToSyncProgressTracker(String tableName) {
        mAutoSyncProgressTracker.put(tableName, tableName);
    }

    /**
     * Parses "key:value---key:value" into a map, e.g. "a:1---b:2" gives {a=1, b=2}. Segments
     * without a colon are skipped, and only the text before the first colon and between the first
     * and second colon is kept.
     */
    private Map<String, String> decodeToMap(String s) {
        Map<String, String> m = new HashMap<String, String>();
        String[] arr = s.split("---");
        for (String key : arr) {
            if (key.contains(":")) {
                String[] keyData = key.split(":");
                m.put(keyData[0], keyData[1]);
            }
        }
        return m;
    }

    /**
     * Inverse of decodeToMap: joins entries as key:value with "---" between them in the map's
     * iteration order, so {a=1, b=2} may come out as "a:1---b:2".
     */
    private synchronized String encodeMap(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("");
        int i = 0;
        for (Map.Entry<String, String> entry : m.entrySet()) {
            if (i > 0) {
                sb.append("---");
            }
            sb.append(entry.getKey() + ":" + entry.getValue());
            i++;
        }
        return sb.toString();
    }

    private ContentResolver getContentResolver() {
        return mContentResolver;
    }

    private DataSyncListner getDataListener(String tableName) {
        WeakReference<DataSyncListner> l = mDataListners.get(tableName);
        return (l != null) ? l.get() : null;
    }

    /**
     * The unsynchronized read keeps the common path lock-free, and the second check inside the
     * lock stops two threads from both building an instance.
     */
    public static SyncManager getInstance() {
        if (mInstance == null) {

            synchronized (SyncManager.class) {
                if (mInstance == null) {
                    // Published only once initialised, so no thread sees it half made.
                    SyncManager instance = new SyncManager();
                    // Runs before publication because the preference and content-resolver calls in
                    // the other methods rely on the fields it sets.
                    instance.initFromContext(HamroApplicationBase.getInstance());
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    private void initFromContext(Context context) {
        mContentResolver = context.getContentResolver();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The tracker stores each table name as both key and value, so searching values answers the
     * same question as searching keys.
     */
    private boolean isAutoSyncRunning(String tableName) {
        return mAutoSyncProgressTracker.contains(tableName);
    }

    public static boolean isDeviceOnline() {
        return true;
    }

    private void removeListner(String uid) {
        mListners.remove(uid);
    }

    /**
     * Drops the in-flight mark without recording a time, so the next autoSync call for this table
     * tries again straight away.
     */
    private void updateAutoSyncOnError(String tableName) {

        if (mAutoSyncProgressTracker.containsKey(tableName)) {
            mAutoSyncProgressTracker.remove(tableName);
        }
    }

    /**
     * Records the success time only for syncs that autoSync started; syncs started directly
     * through syncTable are not in the tracker and leave the timestamp unchanged.
     */
    private void updateAutoSyncOnSuccess(String tableName) {
        if (mAutoSyncProgressTracker.containsKey(tableName)) {
            saveAutoSyncLastUpdated(tableName);
            mAutoSyncProgressTracker.remove(tableName);
        }
    }

    /**
     * Updates rows whose columnName equals columnValue and inserts only when no row matched, so
     * the key column acts as the row identity for merges.
     */
    private void updateOrInsert(ContentResolver resolver, Uri uri, String columnName, String columnValue, ContentValues contentValues) {
        int noOfRowsUpdated = resolver.update(uri, contentValues, columnName + " = ?", new String[]{columnValue});
        if (noOfRowsUpdated > 0) {
            LogUtils.log(TAG, " Updated data for : " + columnName + " : " + columnValue);
        } else {
            // Row(s) didn't exist. insert data
            LogUtils.log(TAG, " Inserting data for : " + columnName + " : " + columnValue);
            resolver.insert(uri, contentValues);
        }
    }

    public void addDailyUpdateTime(String key, String updateTime) {
        String[] parts = updateTime.split(":");
        int calendarTimeInMin = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    public void addDataSyncListener(String tableName, DataSyncListner listener) {
        mDataListners.put(tableName, new WeakReference<DataSyncListner>(listener));
    }

    /**
     * Skips a table already in flight, otherwise syncs once the last recorded success is more than
     * 22 hours old. A never-synced table reads as 0 from getLastUpdatedDate, so its first call
     * always syncs; the null listener means only the tracker and timestamp react to the result.
     */
    public void autoSync(final Context context, final String tableName) {
        if (isAutoSyncRunning(tableName)) {
            LogUtils.log(TAG, "AutoSync already running for Table: " + tableName);
            return;
        }
        long lastUpdated = getLastUpdatedDate(tableName);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdated > AUTO_SYNC_FREQUENCY) {
            addToSyncProgressTracker(tableName);
            LogUtils.log(TAG, "Starting AutoSync for table:" + tableName);
            syncTable(context, tableName, null);
        } else {
            LogUtils.log(TAG, "Update not required for table:" + tableName);
        }
    }

    public void autoSyncKeyValue(Context context, String keys) {
        autoSyncKeyValue(context, keys, KEY_VALUE_AUTO_SYNC_FREQUENCY);
    }

    /**
     * The whole keys string is the timestamp key, so "a,b" and "a" are tracked separately. The
     * time is saved as soon as the service is started, not when it finishes, so the next attempt
     * waits the full interval whatever the outcome.
     */
    public void autoSyncKeyValue(Context context, String keys, long frequency) {
        if (context == null || TextUtils.isEmpty(keys)) {
            LogUtils.log(TAG, "Cannot update keys");
            return;
        }
        long lastUpdated = getLastUpdatedDate(keys);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdated > frequency) {
            LogUtils.log(TAG, "Starting AutoSync for KV:" + keys);
            Intent service = new Intent(context, KeyValueUpdateService.class);
            service.putExtra("USER_INITIATED", false);
            service.putExtra("keys", keys);
            context.startService(service);
            saveAutoSyncLastUpdated(keys);
        } else {
            LogUtils.log(TAG, "Update not required for keys:" + keys);
        }
    }

    /*
    * @param url Endpoint URL for Key Value pair
    * @param keys concatenated keys separated by ","
    */
    public void autoSyncKeyValue(Context context, String url, String keys, long frequency) {
        autoSyncKeyValue(context, url, keys, frequency, false);
    }

    /**
     * Same flow as the three-argument form, with the endpoint URL and the disk-cache flag added to
     * the service intent.
     */
    public void autoSyncKeyValue(Context context, String url, String keys, long frequency, boolean diskCache) {
        if (context == null || TextUtils.isEmpty(keys)) {
            LogUtils.log(TAG, "Cannot update keys");
            return;
        }
        long lastUpdated = getLastUpdatedDate(keys);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdated > frequency) {
            LogUtils.log("******", "Sync called");
            LogUtils.log("******", keys);
            Intent service = new Intent(context, KeyValueUpdateService.class);
            service.putExtra("KV_END_POINT_URL", url);
            service.putExtra("USE_DISK_CACHE_DB", diskCache);
            service.putExtra("USER_INITIATED", false);
            service.putExtra("keys", keys);
            context.startService(service);
            saveAutoSyncLastUpdated(keys);
        } else {
            LogUtils.log(TAG, "Update not required for keys:" + keys);
        }
    }

    public synchronized void dailySyncKeyValue(Context context, List<String> keys) {
        dailySyncKeyValue(context, keys, false);
    }

    /**
     * Collects the keys whose daily slot has come, marks each as in progress, joins them with
     * commas ([a, b] becomes "a,b") and starts one KeyValueUpdateService run; if none are due, no
     * service starts. Synchronized so two callers cannot both pick the same key before it is
     * marked.
     */
    public synchronized void dailySyncKeyValue(Context context, List<String> keysList, boolean useDiskCacheDb) {

        List<String> keysToUpdate = new ArrayList<String>();
        for (String key : keysList) {
            if (timeForUpdate(context, key)) {
                keysToUpdate.add(key);
                // Moves the key's next eligible time two minutes ahead, so repeated calls before
                // the service reports back skip it.
                keyBeingUpdated(context, key);
            }
        }

        String keys = "";
        for (int i = 0; i < keysToUpdate.size(); i++) {

            if (i == 0) {
                keys += keysToUpdate.get(i);
            } else {
                keys += "," + keysToUpdate.get(i);
            }
        }

        if (keys.length() > 0) {
            LogUtils.log(TAG, "Starting dailySyncKeyValue for KV:" + keysList);
            Intent service = new Intent(context, KeyValueUpdateService.class);
            service.putExtra("USER_INITIATED", false);
            service.putExtra("keys", keys);
            service.putExtra("USE_DISK_CACHE_DB", useDiskCacheDb);
            context.startService(service);
        }
    }

    public boolean getBooleanFromPreference(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public int getFromPreference(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public String getFromPreference(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public String getFromPreference(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public int getIntegerFromPreference(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * Returns 0 for names never synced, which makes every elapsed-time check pass.
     */
    protected long getLastUpdatedDate(String tableName) {
        return mAutoSyncLastUpdated.containsKey(tableName) ? mAutoSyncLastUpdated.get(tableName) : 0;
    }

    public long getLongFromPreference(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    public String getRemotePreference(String key, String defaultValue) {
        return getFromPreference("remote_pref_" + key, defaultValue);
    }

    /**
     * True only while the counter stored under APP_VERSION is still 0; that call writes 1, so
     * every later call returns false until the preferences are cleared.
     */
    public boolean isAppUpdated() {
        int appUpdated = getFromPreference(APP_VERSION, 0);
        if (appUpdated == 0) {
            saveToPreference(APP_VERSION, appUpdated + 1);
        }
        return (appUpdated == 0) ? true : false;
    }

    /**
     * Reports whether a listener entry exists for this id, which syncTable creates and onSuccess
     * or onError removes.
     */
    public synchronized boolean isSyncInProgress(String uid) {
        return mListners.containsKey(uid);
    }

    /**
     * Builds a minute index: year*500 plus month*35 plus day, times 1440, plus the time of day.
     * Month steps of 35 exceed any day number and year steps of 500 exceed 11*35+31, so a later
     * local time always gives a larger index; the stored value is now plus two minutes.
     */
    public void keyBeingUpdated(Context context, String key) {

        HamroPreferenceManager sp = new HamroPreferenceManager(context);
        Calendar calendar = new GregorianCalendar(tz);
        int calendarTimeInMin = (calendar.get(Calendar.YEAR) * 500 + calendar.get(Calendar.MONTH) * 35 + calendar.get(Calendar.DATE)) * 24 * 60 + calendar.get(Calendar.HOUR_OF_DAY) * 60;
        long nextUpdateTime = calendarTimeInMin + calendar.get(Calendar.MINUTE) + 2;
        sp.putLong(DAILY_UPDATE_PREFERENCE + "_" + key, nextUpdateTime);
    }

    /**
     * Schedules the next run at minutesToUpdate minutes past midnight: today if that time has not
     * yet been reached, otherwise tomorrow. With the default 360, finishing at 07:30 (450 >= 360)
     * gives tomorrow's index plus 360, while finishing at 05:00 (300) gives today at 06:00.
     */
    public void keyUpdatedSucessly(Context context, String key) {
        HamroPreferenceManager sp = new HamroPreferenceManager(context);
        Calendar calendar = new GregorianCalendar(tz);
        int calendarTimeInMin = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int minutesToUpdate = 360;

        if (mDailyKeysUpdateTimeMap.containsKey(key)) {
            minutesToUpdate = mDailyKeysUpdateTimeMap.get(key);
        }

        LogUtils.log("SYNC", "Keys Updated Successfully : " + key);
        if (calendarTimeInMin >= minutesToUpdate) {
            // Calendar.add rolls the month and year over, so the day index stays correct at month
            // and year ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int calendarTimeInMinND = (calendar.get(Calendar.YEAR) * 500 + calendar.get(Calendar.MONTH) * 35 + calendar.get(Calendar.DATE)) * 24 * 60;
        long nextUpdateTime = calendarTimeInMinND + minutesToUpdate;
        LogUtils.log("SYNC", "Keys Next Update Time : " + key + " =" + nextUpdateTime);
        sp.putLong(DAILY_UPDATE_PREFERENCE + "_" + key, nextUpdateTime);
    }

    /**
     * Loads the persisted interval timestamps into memory. If the flag is unset or nothing is
     * stored, the string is reset to empty and the flag set, so the map starts empty; entries
     * whose value is not a number are logged and skipped.
     */
    public synchronized void loadAutoSynchLastUpdate() {
        boolean cacheUpdated = getBooleanFromPreference(TABLE_SYNC_CACHE_UPDATED, false);
        String s = getFromPreference(TABLE_SYNC_DATA_KEY);
        if (TextUtils.isEmpty(s)) {
            s = "";
            saveToPreference(TABLE_SYNC_DATA_KEY, "");
            saveToPreference(TABLE_SYNC_CACHE_UPDATED, true);
        }
        if (!cacheUpdated) {
            s = "";
            saveToPreference(TABLE_SYNC_DATA_KEY, "");
            saveToPreference(TABLE_SYNC_CACHE_UPDATED, true);
        }
        Map<String, String> m = decodeToMap(s);
        for (Map.Entry<String, String> entry : m.entrySet()) {
            try {
                LogUtils.log(TAG, "loadAutoSynchLastUpdate: Key " + entry.getKey() + " =  " + entry.getValue());
                mAutoSyncLastUpdated.put(entry.getKey(), Long.parseLong(entry.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String tableName, int errorCode, String message) {
        updateAutoSyncOnError(tableName);
        Log.v(TAG, "Synch Error for " + tableName + " MEssage = " + message);
        if (mListners.containsKey(tableName)) {
            WeakReference<SyncProgressListner> sMonitor = mListners.get(tableName);

            removeListner(tableName);

            SyncProgressListner l = sMonitor.get();
            if (l != null) {
                l.onError(tableName, errorCode, message);
            }
        }
    }

    @Override
    public void onSuccess(String tableName, int status, boolean cacheUpdated) {
        updateAutoSyncOnSuccess(tableName);

        Log.v(TAG, "Synch Succcess for " + tableName + " Status = " + status);
        if (mListners.containsKey(tableName)) {
            WeakReference<SyncProgressListner> sMonitor = mListners.get(tableName);

            removeListner(tableName);

            SyncProgressListner l = sMonitor.get();
            if (l != null) {
                l.onSuccess(tableName, status, cacheUpdated);
            }
        }
    }

    /**
     * Holds the listener weakly so a registration does not keep it alive; a null listener still
     * creates an entry, which isSyncInProgress reports as in progress.
     */
    public void registerSyncListner(String uid, SyncProgressListner l) {
        LogUtils.log(TAG, " Registering..");
        mListners.put(uid, new WeakReference<SyncProgressListner>(l));
    }

    protected synchronized void saveAutoSyncLastUpdated(String tableName) {
        setAutoSyncLastUpdated(tableName, System.currentTimeMillis());
    }

    public void saveRemotePreference(String key, String value) {
        saveToPreference("remote_pref_" + key, value);
    }

    public void saveToPreference(String key, int value) {
        Editor e = mSharedPreferences.edit();
        e.putInt(key, value);
        e.apply();
    }

    public void saveToPreference(String key, long value) {
        Editor e = mSharedPreferences.edit();
        e.putLong(key, value);
        e.apply();
    }

    public void saveToPreference(String key, String value) {
        Editor e = mSharedPreferences.edit();
        e.putString(key, value);
        e.apply();
    }

    public void saveToPreference(String key, boolean value) {
        Editor e = mSharedPreferences.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    /**
     * Read-modify-write of the encoded preference string under this object's lock, so concurrent
     * saves of different keys through these synchronized methods do not drop each other's entries.
     */
    public synchronized void setAutoSyncLastUpdated(String key, long time) {
        mAutoSyncLastUpdated.put(key, time);
        String s = getFromPreference(TABLE_SYNC_DATA_KEY);
        if (s == null) {
            s = "";
        }
        LogUtils.log(TAG, "Feteched sync data from Shared Preference: " + s);
        Map<String, String> m = decodeToMap(s);
        m.put(key, String.valueOf(time));
        String n = encodeMap(m);
        saveToPreference(TABLE_SYNC_DATA_KEY, n);
        LogUtils.log(TAG, "Stored in Shared Preference: " + n);
    }

    public void syncAll() throws SyncException {

    }

    /**
     * Finds the table by lower-cased name, empties it first in RECREATE mode, then for each row
     * keeps only columns the table has, merges it by the key column and notifies any data
     * listener. Returns the number of rows processed, updated and inserted alike.
     */
    public int syncData(DataTable dataTable) throws SyncException {
        String tableName = dataTable.getName().toLowerCase();
        DBTable dbTable = mDBTables.get(tableName);

        if (dbTable == null) {
            throw new SyncException("Table " + tableName + " not found in local db");
        } else {
            if (dataTable.getSyncMode() == DataTable.SYNC_MODE.RECREATE) {
                // Delete all rows
                getContentResolver().delete(dbTable.getContentUri(), null, null);
            }
        }

        List<Map<String, String>> rows = dataTable.getRows();
        int count = 0;
        for (Map<String, String> row : rows) {
            // Process Row
            ContentValues val = new ContentValues();
            for (Map.Entry<String, String> entry : row.entrySet()) {

                if (dbTable.hasColumn(entry.getKey())) {
                    val.put(entry.getKey(), entry.getValue());
                }
            }

            String keyColumn = dbTable.getKeyColumn();

            // value of the key column for this row
            String keyValue = val.getAsString(keyColumn);

            updateOrInsert(getContentResolver(), dbTable.getContentUri(), keyColumn, keyValue, val);

            // Notify the change
            DataSyncListner l = getDataListener(dbTable.getTableName());
            // The listener is looked up by the DBTable's own name, so it must have been added
            // under exactly that string.
            if (l != null) {
                l.onDataSynced(dbTable.getTableName(), val);
            }
            count++;
        }
        LogUtils.log(TAG, "Total Record inserted for table " + dataTable.getName() + " : " + count);

        return count;
    }

    @Override
    public void syncStarted(String tableName) {
        LogUtils.log(TAG, "Sync Started for " + tableName);
        if (mListners.containsKey(tableName)) {
            WeakReference<SyncProgressListner> sMonitor = mListners.get(tableName);

            SyncProgressListner l = sMonitor.get();
            if (l != null) {
                l.syncStarted(tableName);
            }
        }
    }

    /**
     * Always returns true. The listener is registered before the service starts so callbacks find
     * it; ignoreOnDuplicate false turns off the service's signature check, so the download is
     * always applied.
     */
    public boolean syncTable(Context context, String tableName, SyncProgressListner l) {

        registerSyncListner(tableName, l);
        Intent service = new Intent(context, TableSyncService.class);
        service.putExtra("ignoreOnDuplicate", false);
        service.putExtra("tableName", tableName);
        context.startService(service);
        return true;
    }

    /**
     * Compares the current minute index, built the same way as in keyBeingUpdated, with the one
     * stored for the key; the key is due once now is at or past it.
     */
    public boolean timeForUpdate(Context context, String key) {
        HamroPreferenceManager sp = new HamroPreferenceManager(context);
        Calendar calendar = new GregorianCalendar(tz);
        int calendarTimeInMin = (calendar.get(Calendar.YEAR) * 500 + calendar.get(Calendar.MONTH) * 35 + calendar.get(Calendar.DATE)) * 24 * 60 + calendar.get(Calendar.HOUR_OF_DAY) * 60;
        long currentTime = calendarTimeInMin + calendar.get(Calendar.MINUTE);
        long updateTime = sp.getLong(DAILY_UPDATE_PREFERENCE + "_" + key);

        LogUtils.log(TAG, "timeForUpdate:  " + key + " : Now=" + currentTime + " Time for update: " + updateTime);
        if (currentTime >= updateTime) {
            return true;
        }
        return false;
    }

    public void unRegisterSyncListner(String uid) {
        mListners.remove(uid);
    }

}
