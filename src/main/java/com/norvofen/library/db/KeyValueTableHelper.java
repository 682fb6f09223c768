/*
 * Opens keyvalue.db at schema version 1 and hands creation and upgrades to KeyValueTable;
 * SQLiteOpenHelper calls onUpgrade only once the version given to super rises above the stored
 * one.
 */
package com.norvofen.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KeyValueTableHelper  extends SQLiteOpenHelper{

	public KeyValueTableHelper(Context context) {
		super(context,"keyvalue.db", null,1);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(StationTableHelper.class.getCanonicalName()," on Create DB");
		KeyValueTable.createTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		KeyValueTable.upgradeTable(db, oldVersion, newVersion);

	}

}
