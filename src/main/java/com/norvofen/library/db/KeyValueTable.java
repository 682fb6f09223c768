/*
 * Describes the keyvalue table and creates or recreates it in a given database, reporting
 * KeyValueContentProvider's URI and "key" as its lookup column.
 */
package com.norvofen.library.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.provider.KeyValueContentProvider;

public class KeyValueTable extends  DBTable {
    public  static final String[] columns = {"_id","key", "value","lastUpdated"};
    /**
     * Codes 0,2,2,4 give _id integer primary key autoincrement, key and value as text, and
     * lastUpdated as BIGINT; the string is built once at class load.
     */
    private static final String createSql = createTableSql("keyvalue",columns,new int[]{0,2,2,4});

    public static void createTable(SQLiteDatabase database) {
        Log.i(KeyValueTable.class.getCanonicalName()," Executing TableCreate Script- "+ createSql);
        database.execSQL(createSql);
    }

    /**
     * Ignores both versions: every upgrade drops the table with all its rows and builds it empty
     * again.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion,int newVersion) {
        Log.i(KeyValueTable.class.getCanonicalName(),"  table is being re-created. ");
        database.execSQL((" DROP TABLE IF EXISTS keyvalue"));
        createTable(database);

    }


    @Override
    public String getTableName() {
        return "keyvalue";
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public Uri getContentUri() {
        return KeyValueContentProvider.contentUri;
    }

    @Override
    public String getKeyColumn() {
        return "key";
    }


}
