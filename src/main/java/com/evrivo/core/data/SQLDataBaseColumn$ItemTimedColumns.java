package com.evrivo.core.data;

/**
 * Adds no columns of its own beyond those of SQLDataBaseColumn$ItemColumns.
 */
public interface SQLDataBaseColumn$ItemTimedColumns extends SQLDataBaseColumn$ItemColumns {

}
