/*
 * Serves the key-value table through a content provider. GenericDBProvider calls the overrides
 * here for the table name, columns, URI path and databases, and onCreate builds the helper that
 * all of them read from. KeyValueAdaptor reads the static contentUri on every call, so a query
 * made after setAuthority uses the new authority.
 */
package com.norvofen.library.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.db.KeyValueTableHelper;

public class KeyValueContentProvider extends GenericDBProvider {

    private static String authority = "com.norvofen.football.library.station.contentprovider";

    public static Uri contentUri = Uri.parse("content://" + authority + "/keyvalue");

    /**
     * Replaces the authority and rebuilds the content URI from it.
     */
    public static void setAuthority(String authority) {
        KeyValueContentProvider.authority = authority;
        contentUri = Uri.parse("content://" + KeyValueContentProvider.authority + "/keyvalue");
    }

    /**
     * Null until onCreate runs, and every database override dereferences it.
     */
    private KeyValueTableHelper dbHelper;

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
        return "keyvalue";
    }

    @Override
    protected String[] getColumns() {
        return KeyValueTable.columns;
    }

    @Override
    protected String getUriPath() {
        return "keyvalue";
    }

    @Override
    public boolean onCreate() {
        dbHelper = new KeyValueTableHelper(getContext());
        return false;
    }
}
