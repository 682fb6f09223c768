/*
 * Implements ContentProvider's query, insert, update and delete over one table; a subclass
 * supplies the database, table name, columns and URI path. Each query registers its cursor for
 * notifications on the requested URI. Insert, delete and any update that changes rows notify that
 * same URI, so observers of those cursors reload. The URI only picks the notification target,
 * while selection and arguments go straight to SQLite.
 */
package com.norvofen.library.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A content provider over one SQLite table. Every change notifies the URI, so loaders watching
 * it reload.
 */
public abstract class GenericDBProvider extends ContentProvider {

    protected abstract SQLiteDatabase getWritableDatabase();

    protected abstract SQLiteDatabase getReadableDatabase();

    protected abstract String getTableName();

    protected abstract String[] getColumns();

    protected abstract String getUriPath();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection falls back to getColumns(), so only the declared columns come back
        // rather than every column of the table.
        Cursor cursor = getReadableDatabase().query(getTableName(), projection == null ? getColumns() : projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + getUriPath();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getWritableDatabase().insert(getTableName(), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getWritableDatabase().delete(getTableName(), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getWritableDatabase().update(getTableName(), values, selection, selectionArgs);
        // An update that matches no rows sends no notification, so observers skip a reload that
        // would change nothing; insert and delete notify whatever their result.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
