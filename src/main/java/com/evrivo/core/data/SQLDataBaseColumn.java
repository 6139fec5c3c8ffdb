/*
 * Holds the content URIs and column names shared by the database helper, the managers and their
 * queries. Every URI uses one authority, and the raw paths receive full SQL statements in the
 * selection argument.
 */
package com.evrivo.core.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class SQLDataBaseColumn {
	
	public static final Uri folderUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/folder");
	public static final Uri itemUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/item");

    public static final Uri rawUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/raw");

	// folder fields
	public static final String NAME = "name";
	/**
	 * Holds 1 for user folders and 0 for the folders made for single words.
	 */
	public static final String HAS_CHILD = "has_child";

    // item fields
    public static final String PARTSPEECH = "partSpeech";
    public static final String WORD = "word";
    public static final String FOLDER_ID = "folder_id";
    public static final String LANGUAGE = "language";
    /**
     * History uses this column for part of speech, while folder and favorite rows use partSpeech.
     */
    public static final String PART = "part";
    public static final String TIME = "time";

	/**
	 * These nested types add no members of their own; each exposes only _ID and _COUNT from
	 * BaseColumns under a name tied to one table.
	 */
	public static final class FolderColumn implements BaseColumns {
	
	}

	public static final class FavoritesColumn implements BaseColumns {
    
	}

	public interface ItemColumns extends BaseColumns {
	
	}

	/**
	 * Adds no columns of its own beyond those of ItemColumns.
	 */
	public interface ItemTimedColumns extends ItemColumns {

	}

	public static final class HistoryColumns implements ItemTimedColumns {

		public static final Uri historyUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/history");
		public static final Uri historyRawUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/history/raw");

	}

}
