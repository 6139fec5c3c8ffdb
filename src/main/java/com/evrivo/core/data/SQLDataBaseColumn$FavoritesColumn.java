package com.evrivo.core.data;

import android.provider.BaseColumns;

/**
 * Supplies only the BaseColumns _ID name for the favorites table.
 */
public final class SQLDataBaseColumn$FavoritesColumn implements BaseColumns {
    
}
