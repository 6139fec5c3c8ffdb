package com.evrivo.core.data;

import android.net.Uri;

/**
 * Content URIs and column names shared by the provider queries and the table schema.
 */
public class SQLDataBaseColumn {
	
	public static final Uri folderUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/folder");
	public static final Uri itemUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/item");

    /**
     * Callers pass a complete SELECT statement as the selection for this URI.
     */
    public static final Uri rawUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/raw");

	// folder fields
	public static final String NAME = "name";
	public static final String HAS_CHILD = "has_child";

    // item fields
    public static final String PARTSPEECH = "partSpeech";
    public static final String WORD = "word";
    public static final String FOLDER_ID = "folder_id";
    public static final String LANGUAGE = "language";
    /**
     * The history table uses PART. The favorites and folder tables use PARTSPEECH instead.
     */
    public static final String PART = "part";
    public static final String TIME = "time";

}
