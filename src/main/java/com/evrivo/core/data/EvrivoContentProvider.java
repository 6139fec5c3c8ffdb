/*
 * Serves the folder, favorites and history tables of evrivo.db through a ContentProvider. Each URI
 * is matched to a code whose remainder by BY_ID picks the table, and row URIs add an _ID condition
 * from the last path segment. Two raw URIs carry a whole SQL statement in the selection: one for
 * querying and one for trimming history. Queries register the table URI for notifications, and
 * every write notifies it.
 */
package com.evrivo.core.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Folders, favorites and history of evrivo.db under the URIs of SQLDataBaseColumn. Every change
 * is notified on the table's URI, so that managed cursors of that table refresh.
 */
public class EvrivoContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.evrivo.noreg.oxford.base_5322.english_arabic";

    // 0..2 are the tables, 3..5 one row of them (table + 3).
    private static final int FOLDER = 0, ITEM = 1, HISTORY = 2, BY_ID = 3, RAW = 6, HISTORY_RAW = 7;

    /**
     * Indexed by table code: 0 folder, 1 favorites, 2 history; URIS below follows the same order.
     */
    private static final String[] TABLES = {EvrivoDatabaseHelper.TABLE_FOLDER,
            EvrivoDatabaseHelper.TABLE_FAVORITES, EvrivoDatabaseHelper.TABLE_HISTORY};
    private static final Uri[] URIS = {SQLDataBaseColumn.folderUri, SQLDataBaseColumn.itemUri,
            SQLDataBaseColumn.HistoryColumns.historyUri};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "folder", FOLDER);
        MATCHER.addURI(AUTHORITY, "item", ITEM);
        MATCHER.addURI(AUTHORITY, "history", HISTORY);
        MATCHER.addURI(AUTHORITY, "folder/#", FOLDER + BY_ID);
        MATCHER.addURI(AUTHORITY, "item/#", ITEM + BY_ID);
        MATCHER.addURI(AUTHORITY, "history/#", HISTORY + BY_ID);
        MATCHER.addURI(AUTHORITY, "raw", RAW);
        MATCHER.addURI(AUTHORITY, "history/raw", HISTORY_RAW);
    }

    private EvrivoDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new EvrivoDatabaseHelper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** The selection, narrowed to the URI's row when it names one. */
    private static String where(int match, String selection) {
        // Row codes (3 and up) add "_id = ?" to the caller's selection. For item/42 the code is 4
        // and the table is 4 % 3 = 1 (favorites); the selection becomes the caller's clause AND
        // _id = ?, with "42" appended to the arguments.
        return match >= BY_ID ? DatabaseUtils.concatenateWhere(selection, BaseColumns._ID + " = ?") : selection;
    }

    private static String[] whereArgs(int match, Uri uri, String[] args) {
        return match >= BY_ID ? DatabaseUtils.appendSelectionArgs(args, new String[] {uri.getLastPathSegment()}) : args;
    }

    private void notifyChange(int table) {
        getContext().getContentResolver().notifyChange(URIS[table], null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        // A raw cursor gets no notification URI, so it does not refresh on changes.
        if (match == RAW) {
            // The selection is a whole SELECT statement.
            return db.rawQuery(selection, selectionArgs);
        }
        Cursor cursor = db.query(TABLES[match % BY_ID], projection, where(match, selection),
                whereArgs(match, uri, selectionArgs), null, null, sortOrder);
        // Set on the table URI even for a row query, so a change notified on the table refreshes
        // both kinds of cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), URIS[match % BY_ID]);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        long id = helper.getWritableDatabase().insert(TABLES[match % BY_ID], null, values);
        notifyChange(match % BY_ID);
        return ContentUris.withAppendedId(URIS[match % BY_ID], id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        if (match == HISTORY_RAW) {
            // The selection is the whole trimming DELETE statement.
            SQLiteStatement statement = db.compileStatement(selection);
            try {
                count = statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
            // The statement's own WHERE decides which history rows go, and selectionArgs are not
            // bound. The code is set to HISTORY so that the history URI is notified below.
            match = HISTORY;
        } else if (match == FOLDER + BY_ID) {
            // A folder goes with its words: folder ids can be given again to new folders.
            db.beginTransaction();
            try {
                // The folder's favorites go first, inside one transaction with the folder row; if
                // either delete throws, endTransaction without success rolls both back. Example:
                // folder/5 removes the favorites with folder id 5, then folder row 5.
                db.delete(EvrivoDatabaseHelper.TABLE_FAVORITES, SQLDataBaseColumn.FOLDER_ID + " = ?",
                        new String[] {uri.getLastPathSegment()});
                count = db.delete(TABLES[FOLDER], where(match, selection), whereArgs(match, uri, selectionArgs));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Favorites changed too, so their URI is notified here and the folder URI below, as 3
            // % 3 = 0.
            notifyChange(ITEM);
        } else {
            count = db.delete(TABLES[match % BY_ID], where(match, selection), whereArgs(match, uri, selectionArgs));
        }
        notifyChange(match % BY_ID);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = helper.getWritableDatabase().update(TABLES[match % BY_ID], values, where(match, selection),
                whereArgs(match, uri, selectionArgs));
        // An update on a row URI notifies the whole table's URI.
        notifyChange(match % BY_ID);
        return count;
    }
}
