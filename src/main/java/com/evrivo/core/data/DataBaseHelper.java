package com.evrivo.core.data;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrivo.core.Language;
import com.evrivo.core.plist.PListNode;

import java.util.List;

/**
 * Wraps EvrivoDatabaseHelper and adds bulk insertion of preset favorites.
 */
public class DataBaseHelper {

    private EvrivoDatabaseHelper helper;

    public DataBaseHelper(Context context){
        helper = new EvrivoDatabaseHelper(context);
    }

    public final SQLiteDatabase getWritableDatabase(){
        return helper.getWritableDatabase();
    }

    /**
     * Inserts every PListNode in the list under folderId in one transaction. If any insert
     * throws, nothing is committed. The database is closed on exit, so callers must not keep an
     * earlier handle open.
     */
    public final void insertFavorites(List favorites, long folderId){
        SQLiteDatabase database = helper.getWritableDatabase();
        DatabaseUtils.InsertHelper inserter =
                new DatabaseUtils.InsertHelper(database, EvrivoDatabaseHelper.TABLE_FAVORITES);
        try{
            database.setLockingEnabled(/*lockingEnabled=*/false);
            database.beginTransaction();
            for (Object favorite : favorites){
                PListNode node = (PListNode) favorite;
                {
                    inserter.prepareForInsert();
                    inserter.bind(inserter.getColumnIndex(SQLDataBaseColumn.WORD), node.word);
                    // An empty part of speech leaves the column unbound, so it is stored as null.
                    if (!TextUtils.isEmpty(node.partSpeech)) {
                        inserter.bind(inserter.getColumnIndex(SQLDataBaseColumn.PARTSPEECH), node.partSpeech);
                    }
                    inserter.bind(inserter.getColumnIndex(SQLDataBaseColumn.LANGUAGE), Language.fromValue(node.language).getId());
                    inserter.bind(inserter.getColumnIndex(SQLDataBaseColumn.FOLDER_ID), folderId);
                    inserter.execute();
                }
            }
            database.setTransactionSuccessful();
        }finally{
            database.endTransaction();
            inserter.close();
            database.setLockingEnabled(/*lockingEnabled=*/true);
            database.close();
        }
    }

    public final SQLiteDatabase getReadableDatabase(){
        return helper.getReadableDatabase();
    }
}
