/*
 * Exposes the station table the same way the key-value provider does, passing GenericDBProvider
 * the table name, columns, path and the helper's databases. Its URI uses the same authority string
 * with the path station, and nothing here changes it.
 */
package com.norvofen.library.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norvofen.library.db.StationTable;
import com.norvofen.library.db.StationTableHelper;

public class StationDataProvider extends GenericDBProvider {

    private static String authority = "com.norvofen.football.library.station.contentprovider";

    public static Uri contentUri = Uri.parse("content://" + authority + "/station");

    /**
     * Created in onCreate, and both database overrides rely on it.
     */
    private StationTableHelper dbHelper;

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    @Override
    protected String getTableName() {
        return "station";
    }

    @Override
    protected String[] getColumns() {
        return StationTable.columns;
    }

    @Override
    protected String getUriPath() {
        return "station";
    }

    @Override
    public boolean onCreate() {
        dbHelper = new StationTableHelper(getContext());
        return false;
    }
}
