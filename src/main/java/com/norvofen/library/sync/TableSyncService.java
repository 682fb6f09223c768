/*
 * Background service that downloads the sync payload for the table name given in an intent, writes
 * it into local tables and reports the outcome. IntentService runs onHandleIntent on its worker
 * thread, which resolves the URL through AppConfig and calls performSync. That fetches the body,
 * optionally skips it when its MD5 matches the one stored under the URL's MD5, parses it into
 * DataTables and passes each to SyncManager.syncData. Every outcome goes to the SyncManager
 * singleton as syncStarted, onSuccess or onError with one of the status constants, and SyncManager
 * forwards it to the listener registered for that table name.
 */
package com.norvofen.library.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvofen.library.config.AppConfig;
import com.norvofen.library.db.DataTable;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.Utility;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableSyncService extends IntentService {

    private static final String TAG = "TableSync";
    // Result Constants
    public static int ERROR_SERVER = 1;
    public static int ERROR_PARSING = 2;
    public static int ERROR_DB = 3;
    public static int ERROR_CONNECTION = 4;

    public static int SUCCESS_DBUPDATED = 0;
    public static int SUCCESS_CACHEUPTODATE = 1;

    /**
     * Set per intent before performSync runs; it is the key under which SyncManager looks up the
     * listener.
     */
    private String mTableNames = "";
    private SyncProgressListner mListener;

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public TableSyncService() {
        this("TableSyncService");
    }

    /**
     * Creates an IntentService. Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public TableSyncService(String name) {
        super(name);
        // The listener is always the SyncManager singleton, which updates its auto-sync state
        // before forwarding.
        mListener = SyncManager.getInstance();
    }

    /**
     * parse json data for tables, rows
     *
     * @return list of datatables
     */
    private List<DataTable> parseJSONData(String data) throws JSONException {

        // Expects {"tables":[{"name":..., "rows":[{column:value, ...}]}]}; every row value is read
        // as a string.
        List<DataTable> tables = new ArrayList<DataTable>();

        JSONObject json = new JSONObject(data);

        JSONArray tablesArray = (JSONArray) json.get("tables");

        for (int i = 0; i < tablesArray.length(); i++) {
            JSONObject t = tablesArray.getJSONObject(i);
            String tableName = t.getString("name");
            DataTable.SYNC_MODE mode = DataTable.SYNC_MODE.RECREATE;
            // Station and keyvalue tables, in any letter case, are merged row by row; every other
            // table is wiped and refilled by syncData.
            if ("Station".equalsIgnoreCase(tableName) || "keyvalue".equalsIgnoreCase(tableName)) {
                mode = DataTable.SYNC_MODE.UPDATE;
            }
            DataTable table = new DataTable(tableName, mode);
            JSONArray rows = (JSONArray) t.get("rows");

            for (int r = 0; r < rows.length(); r++) {
                Map<String, String> row = new HashMap<String, String>();

                JSONObject rowObj = rows.getJSONObject(r);

                Iterator keys = rowObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    row.put(key, rowObj.getString(key));
                }
                table.addRow(row);
            }

            tables.add(table);
        }
        return tables;
    }

    private void performSync(String syncUrl, boolean checkDuplicates) {
        if (mListener != null) {
            mListener.syncStarted(mTableNames);
        }
        // The URL's hash is the preference key for the last applied content signature, so each
        // distinct URL keeps its own.
        String urlHash = Utility.md5Hex(syncUrl);
        // download the content
        DownloadUtil.WebResult result = null;
        try {
            result = DownloadUtil.downloadUrl(syncUrl);
            if (result.statusCode != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Unexpected status code recieved: " + result.statusCode);
                if (mListener != null) {
                    mListener.onError(mTableNames, ERROR_SERVER, "Server Error. Status Code: " + result.statusCode);
                }
                return;
            }
        } catch (Exception e) {
            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof ConnectException) {
            }
            Log.e(TAG, "Exception while fetching content "+ e.getMessage());
            if (mListener != null) {
                mListener.onError(mTableNames, ERROR_CONNECTION, "Error during synchronization: " + e.getMessage());
            }
            return;
        }

        String signature = Utility.md5Hex(result.content);
        String existingSignature = SyncManager.getInstance().getFromPreference(urlHash);
        // When checking is on and the body's MD5 equals the one saved after the last fully applied
        // download, nothing is parsed or written.
        if (checkDuplicates && signature.equals(existingSignature)) {
            // no new data found, cache is up to date
            if (mListener != null) {
                mListener.onSuccess(mTableNames, SUCCESS_CACHEUPTODATE, false);
            }
            return;
        }
        // Parsing data
        List<DataTable> dataTables;
        try {
            dataTables = parseJSONData(result.content);
        } catch (Exception e) {
            // report error and return
            Log.e(TAG, "Exception while parsing content "+ e.getMessage());
            if (mListener != null) {
                mListener.onError(mTableNames, ERROR_PARSING, "Error parsing Data: " + e.getMessage());
            }

            return;
        }

        // update database
        boolean errorDuringDbUpdate = false;

        // A failing table does not stop the loop, and rows already written for earlier tables stay
        // in place.
        for (DataTable t : dataTables) {
            try {
                SyncManager.getInstance().syncData(t);
            } catch (Exception e) {
                // Remember the failure and continue with the remaining tables
                Log.e(TAG, "Exception while syncing table " + t.getName() + " Error: "+ e.getMessage());
                errorDuringDbUpdate = true;
            }
        }

        // The signature is saved only when every table was applied, so after a partial failure the
        // same content is applied in full again next time even with duplicate checking on.
        if (errorDuringDbUpdate) {
            // report error
            if (mListener != null) {
                mListener.onError(mTableNames, ERROR_DB, "Some of the tables couldn't be updated: ");
            }
        } else {
            // Update preference
            SyncManager.getInstance().saveToPreference(urlHash, signature);
            if (mListener != null) {
                mListener.onSuccess(mTableNames, SUCCESS_DBUPDATED, true);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Get tables name
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        mTableNames = intent.getExtras().getString("tableName");
        LogUtils.log(TAG, "Syncing: " + mTableNames);
        // This extra becomes performSync's checkDuplicates; SyncManager.syncTable sends false, and
        // a missing extra also reads as false.
        boolean checkDuplicates = intent.getExtras().getBoolean("ignoreOnDuplicate");
        // Prepare Url
        String syncUrl = AppConfig.getSyncUrl(mTableNames);
        LogUtils.log(TAG, "Syncing: " + mTableNames + " from URL " + syncUrl);

        performSync(syncUrl, checkDuplicates);
    }

}
