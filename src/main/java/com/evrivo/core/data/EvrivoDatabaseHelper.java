/*
 * Defines evrivo.db through SQLiteOpenHelper at schema version 1. onCreate builds all three tables
 * from the column names in SQLDataBaseColumn, and onUpgrade throws them away and rebuilds them.
 * Favorites refer to folders through folder_id. History rows are kept unique by word, part and
 * language.
 */
package com.evrivo.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns evrivo.db and creates the folder, favorites and history tables.
 */
final class EvrivoDatabaseHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "evrivo.db";
    /**
     * Raising this number triggers onUpgrade, which drops every table, so stored folders,
     * favorites and history are lost.
     */
    private final static int DATABASE_VERSION = 1;

    public static final String TABLE_HISTORY = "history_items";

    /**
     * Favorites and folders keep part of speech in partSpeech, while history keeps it in part; a
     * query must use the column of the table it targets.
     */
    public static final String TABLE_FAVORITES = "FavoritesItem";
    public static final String TABLE_FOLDER = "FolderItem";
    

    /**
     * Конструктор класса <code>EvrivoDatabaseHelper</code>. Используется в качестве
     * основного средства для сборки и подготовки к запуску помощника
     *
     * @param context Дополнительные сведения контекста для текущей программы
     */
    public EvrivoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /* (non-Javadoc)
    * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
    */
    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase) {
        // FavoritesManager stores 1 in has_child for user folders and 0 for the folder it makes
        // for each word.
        final StringBuilder folder = new StringBuilder();
        folder.append("CREATE TABLE ").append(TABLE_FOLDER).append(" (")
                .append(SQLDataBaseColumn.FolderColumn._ID).append(" INTEGER PRIMARY KEY, ")
                .append(SQLDataBaseColumn.PARTSPEECH).append(" TEXT,")
                .append(SQLDataBaseColumn.HAS_CHILD).append(" INTEGER,")
                .append(SQLDataBaseColumn.NAME).append(" TEXT);");
        sqlitedatabase.execSQL(folder.toString());

        final StringBuilder favorites = new StringBuilder();
        // folder_id holds a folder's _ID, but no foreign key is declared. Under SQLite's affinity
        // rules the type name LONG gives the column numeric affinity.
        favorites.append("CREATE TABLE ").append(TABLE_FAVORITES).append(" (")
                .append(SQLDataBaseColumn.FavoritesColumn._ID).append(" INTEGER PRIMARY KEY, ")
                .append(SQLDataBaseColumn.WORD).append(" TEXT,")
                .append(SQLDataBaseColumn.PARTSPEECH).append(" TEXT,")
                .append(SQLDataBaseColumn.LANGUAGE).append(" INTEGER,")
                .append(SQLDataBaseColumn.FOLDER_ID).append(" LONG);");
        sqlitedatabase.execSQL(favorites.toString());

        final StringBuilder historyitems = new StringBuilder();
        // UNIQUE with ON CONFLICT REPLACE makes inserting an existing word, part and language
        // replace the old row. SQLite treats NULLs as distinct in UNIQUE, so rows missing part or
        // language never collide.
        historyitems.append("CREATE TABLE ").append(TABLE_HISTORY)
                .append(" (")
                .append(SQLDataBaseColumn.ItemColumns._ID).append(" INTEGER PRIMARY KEY, ")
                .append(SQLDataBaseColumn.WORD).append(" TEXT, ")
                .append(SQLDataBaseColumn.PART).append(" TEXT, ")
                .append(SQLDataBaseColumn.LANGUAGE).append(" INTEGER, ")
                .append(SQLDataBaseColumn.TIME).append(" INTEGER, ")
                .append(" UNIQUE (")
                .append(SQLDataBaseColumn.WORD).append(", ")
                .append(SQLDataBaseColumn.PART).append(", ")
                .append(SQLDataBaseColumn.LANGUAGE)
                .append(") ON CONFLICT REPLACE );");
        sqlitedatabase.execSQL(historyitems.toString());
    }

    @Override
    public final void onUpgrade(
            SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
        // Runs on any version change, whatever oldVersion and newVersion are, then recreates the
        // tables empty through onCreate.
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FOLDER + ";");
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES + ";");
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY + ";");
        onCreate(sqlitedatabase);
    }
}
