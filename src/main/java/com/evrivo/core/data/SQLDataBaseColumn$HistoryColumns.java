package com.evrivo.core.data;

import android.net.Uri;

/**
 * History URIs. The raw URI carries the trimming statement built in HistoryManager.
 */
public final class SQLDataBaseColumn$HistoryColumns implements SQLDataBaseColumn$ItemTimedColumns {

	public static final Uri historyUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/history");
	public static final Uri historyRawUri = Uri.parse("content://com.evrivo.noreg.oxford.base_5322.english_arabic/history/raw");

}
