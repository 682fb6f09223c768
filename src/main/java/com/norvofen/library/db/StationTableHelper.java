/*
 * Opens stations.db at version 8 and delegates to StationTable; since newVersion is then 8, an old
 * version below 7 runs both migration steps and version 7 runs only the cleanup.
 */
package com.norvofen.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StationTableHelper  extends SQLiteOpenHelper{

	public StationTableHelper(Context context) {
		super(context,"stations.db", null,8);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(StationTableHelper.class.getCanonicalName()," on Create DB");
		StationTable.createTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		StationTable.upgradeTable(db, oldVersion, newVersion);

	}

}
