/*
 * Base for table descriptions: subclasses supply the table name, columns, content URI and key
 * column, while the static helpers turn parallel arrays of column names and type codes into a
 * SQLite CREATE TABLE statement.
 */
package com.norvofen.library.db;

import android.net.Uri;

public  abstract  class DBTable {
    public abstract String getTableName();
    public abstract  String[] getColumns();
    public abstract  Uri getContentUri();
    public abstract String getKeyColumn();

    /**
     * Matches names case-insensitively and stops at the first hit, so "KEY" finds a column
     * declared as "key".
     */
    public boolean hasColumn(String name) {
        boolean foundIt =false;

        for(String s:getColumns()) {
            if (s.equalsIgnoreCase(name)) {
                foundIt = true;
                break;
            }
        }
        return  foundIt;
    }
    /**
     * Maps a numeric type code to its SQL type; codes outside 0 to 5 fall back to text, as code 2
     * does.
     */
    public static String getColumnType(int type) {
    	String stype;
    	 switch (type) {
         case 0:
         	stype = "integer primary key autoincrement";
             break;
         case 1:
         	stype = "real";
             break;
         case 2:
         	stype = "text";
             break;
         case 5:
          	stype = "DATETIME";
              break;
         case 3:
          	stype = "INT";
              break;
         case 4:
          	stype = "BIGINT";
              break;
         default:
         	stype = "text";
     }
    	
return stype;
    	
    }
    /**
     * types must hold at least as many entries as columns, in the same order, or the loop throws;
     * only DATETIME columns get DEFAULT CURRENT_TIMESTAMP appended.
     */
    public static String createTableSql(String tableName, String[] columns, int[] types) {
        StringBuilder tableCreate = new StringBuilder();
        tableCreate.append("CREATE TABLE ").append(tableName).append(" ( ");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                tableCreate.append(" ,");
            }
            if("DATETIME".equals(getColumnType(types[i])) ) {
            	tableCreate.append(columns[i]).append(" ").append(getColumnType(types[i])).append(" DEFAULT CURRENT_TIMESTAMP");
            }else {
            tableCreate.append(columns[i]).append(" ").append(getColumnType(types[i])).append(" ");
            }
        }
        tableCreate.append(" );");
        return tableCreate.toString();
    }
}
