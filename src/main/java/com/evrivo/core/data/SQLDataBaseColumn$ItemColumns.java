package com.evrivo.core.data;

import android.provider.BaseColumns;

/**
 * Supplies only the BaseColumns _ID name for the history table.
 */
public interface SQLDataBaseColumn$ItemColumns extends BaseColumns {
	
}
