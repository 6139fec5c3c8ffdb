/*
 * Keeps a list of looked-up words, newest first, through the history content URI. Adding a word
 * that is already stored only refreshes its time. A new word is inserted, and then the table is
 * cut back to the 100 most recent rows. Rows are found and built with the selection and values
 * from AbstractItemManager.
 */
package com.evrivo.core.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evrivo.core.WordItem;

public class HistoryManager extends AbstractItemManager {
	
	public HistoryManager(Context context){
		super(context);
	}

    /**
     * Returns the _ID of the first row matching toWhereClause, or -1 when no row matches or the
     * query returns no cursor.
     */
    private int findHistoryId(WordItem item) {
        int id = -1;
        Cursor c = resolver.query(SQLDataBaseColumn.HistoryColumns.historyUri, null, toWhereClause(item), null, null);
        try {
            if (c != null && c.moveToFirst()) {
                id = c.getInt(c.getColumnIndex(SQLDataBaseColumn.HistoryColumns._ID));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return id;
    }

	public final int clearHistory(){
		return resolver.delete(SQLDataBaseColumn.HistoryColumns.historyUri, null, null);
	}

	public final Cursor queryHistory(){
		return resolver.query(SQLDataBaseColumn.HistoryColumns.historyUri, null, null, null, SQLDataBaseColumn.TIME + " DESC");
	}

	/**
	 * Counts by loading the whole history cursor, and returns 0 when the query gives none.
	 */
	public final int getHistoryCount(){
		int count = 0;
		Cursor cursor = queryHistory();
		if (cursor != null) {
			try {
				count = cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return count;
	}

	public final Uri addToHistory(WordItem item) {
        int historyId = findHistoryId(item);
        Uri uri;
        // Only time changes for an existing row, which moves it to the top of the list sorted by
        // time.
        if (historyId != -1) {
            final ContentValues values = new ContentValues();
            values.put(SQLDataBaseColumn.TIME, System.currentTimeMillis());
            resolver.update(ContentUris.withAppendedId(SQLDataBaseColumn.HistoryColumns.historyUri, historyId), values,
                    null /* where */, null /* selectionArgs */);
            uri = ContentUris.withAppendedId(SQLDataBaseColumn.HistoryColumns.historyUri, historyId);
        } else {
            final ContentValues values = toContentValues(item);
            uri = resolver.insert(SQLDataBaseColumn.HistoryColumns.historyUri, values);
            // The statement goes in the selection argument of the raw history URI and deletes
            // every row outside the 100 newest by time. Adding a 101st distinct word therefore
            // removes the oldest one and leaves 100. Trimming runs only after inserts, because an
            // update adds no row.
            resolver.delete(SQLDataBaseColumn.HistoryColumns.historyRawUri, "DELETE FROM " + EvrivoDatabaseHelper.TABLE_HISTORY + " WHERE " + SQLDataBaseColumn.HistoryColumns._ID + " NOT IN (SELECT " + SQLDataBaseColumn.HistoryColumns._ID + " FROM " + EvrivoDatabaseHelper.TABLE_HISTORY + " ORDER BY " + SQLDataBaseColumn.TIME + " DESC" + " LIMIT 100);", null /*selectionArgs*/);
        }
        return uri;
    }
}
