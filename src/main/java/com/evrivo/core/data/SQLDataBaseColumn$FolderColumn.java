package com.evrivo.core.data;

import android.provider.BaseColumns;

/**
 * Supplies only the BaseColumns _ID name for the folder table.
 */
public final class SQLDataBaseColumn$FolderColumn implements BaseColumns {
	
}
