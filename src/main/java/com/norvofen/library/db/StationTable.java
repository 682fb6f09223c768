/*
 * Describes the station table and its create and upgrade steps. Column names and type codes are
 * parallel arrays, so a column added to one needs a code at the same index in the other.
 * upgradeTable migrates rows in place for the version paths it knows and otherwise drops and
 * recreates the table.
 */
package com.norvofen.library.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.provider.StationDataProvider;
import com.norvofen.library.sync.SyncManager;

public class StationTable extends  DBTable {
    public  static final String[] columns = {"_id","name", "key", "slogan","frequency", "artWorkURL","location","isLive","encodingDetail","streamingURL","artWorkURL_big",
    	    "webURL", "turnOn","turnOff","isFavorite", "emailAddress","scheduleURL","address","isActive","lastModified","popularity"};
    /**
     * Of the 21 codes, key and lastModified use 3 (INT), _id is the autoincrement key, and every
     * other column is text.
     */
    private static final String createSql = createTableSql("station",columns, new int[]{0,2,3,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,3,2});

    public static void createTable(SQLiteDatabase database) {
        Log.i(StationTable.class.getCanonicalName()," Executing TableCreate Script- "+ createSql);
        database.execSQL(createSql);
    }

    public static void upgradeTable(SQLiteDatabase database, int oldVersion,int newVersion) {
        Log.i(StationTable.class.getCanonicalName(),"  table is being updated. ");
        // Any upgrade from below 7 runs this branch: it adds isFavorite and marks key 37
        // favorite, then, for version 8, the 7 to 8 cleanup.
        if (oldVersion < 7 &&  newVersion>=7){

             Log.w("StationTable",
                    "ADDING FAVORITE COLUMN TO table: "+"station");
              database.execSQL("ALTER TABLE "+"station "+ " ADD isFavorite " +" text");
              database.execSQL(" UPDATE station SET isFavorite ='TRUE' WHERE KEY = 37  ");
              if (newVersion == 8) {
                  upgradeTable(database, 7, newVersion);
              }



        }
        else if( oldVersion == 7 && newVersion ==8){
        	 // Keeps only rows whose isFavorite is set to something other than 'FALSE'; then
        	 // passes SyncManager a last-updated value of 0 for station and calls autoSync with
        	 // the application instance.
        	 database.execSQL("DELETE FROM station  WHERE isFavorite IS NULL OR isFavorite   = 'FALSE' ");
        	 Log.i(StationTable.class.getCanonicalName(),"  removing old shit. ");
        	   
        	 SyncManager.getInstance().setAutoSyncLastUpdated("station".toLowerCase(), 0L);
        	 SyncManager.getInstance().autoSync(HamroApplicationBase.getInstance(), "station".toLowerCase());

        }else {
            // Reached when the old version is 8 or above, when 7 moves to a version other than 8,
            // or when both versions are below 7; all rows are lost.
            Log.w("StationTable",
                    "Drooping table: " + "station");
            database.execSQL((" DROP TABLE IF EXISTS station"));
            createTable(database);
        }

    }


    @Override
    public String getTableName() {
        return "station";
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public Uri getContentUri() {
        return StationDataProvider.contentUri;
    }

    @Override
    public String getKeyColumn() {
        return "key";
    }


}
