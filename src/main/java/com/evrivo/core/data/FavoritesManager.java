/*
 * Stores favorite words in folders through the app's content URIs and seeds them once from the
 * lists PListParserFavorites parses. There are two kinds of folder: user folders, created with
 * has_child 1, and a folder for each word, created with has_child 0 when a favorite is added
 * without a chosen folder. Before each insert, a raw SELECT sent to rawUri checks for a duplicate.
 * Most methods are static and take a Context. The instance fields are used only by
 * prepareFavorites, which needs the Context constructor.
 */
package com.evrivo.core.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evrivo.core.DictManager;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.plist.PListNode;
import com.evrivo.core.plist.PListParserFavorites;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavoritesManager implements IFavorites {

    private Context context;

    private DataBaseHelper dbHelper;

    private PListParserFavorites parser;

	/**
	 * Leaves context, dbHelper and parser null; addFavorite and the static methods work without
	 * them, but prepareFavorites does not.
	 */
	public FavoritesManager() {
	}

    public FavoritesManager(Context context){
        this.context = context;
        this.dbHelper = new DataBaseHelper(context);
        this.parser = new PListParserFavorites(context);
    }

	/**
	 * Returns the new row id parsed from the URI that the insert gives back; an empty pos leaves
	 * partSpeech null.
	 */
	public static long insertFolder(Context context, String name, String pos, boolean hasChild) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		if (! TextUtils.isEmpty(pos)) {
			cv.put(SQLDataBaseColumn.PARTSPEECH, pos);
		}
		cv.put(SQLDataBaseColumn.NAME, name);
		cv.put(SQLDataBaseColumn.HAS_CHILD, hasChild ? 1 : 0);
		Uri uri = cr.insert(SQLDataBaseColumn.folderUri, cv);
		return ContentUris.parseId(uri);
	}

	/**
	 * User folders (has_child 1) come before word folders (0), and each group is sorted by name
	 * ignoring case. managedQuery ties the cursor to the activity's lifecycle.
	 */
	public static Cursor queryFolders(Activity act) {
		return act.managedQuery(SQLDataBaseColumn.folderUri, null, null, null,
				"has_child desc, lower(" + SQLDataBaseColumn.NAME + ") asc");
	}

	/**
	 * Returns the favorites of one folder, ordered by word ignoring case.
	 */
	public static Cursor queryFolderItems(Activity act, int folderId) {
		return act.managedQuery(SQLDataBaseColumn.itemUri, null, SQLDataBaseColumn.FOLDER_ID + " = " + String.valueOf(folderId),
				null, "lower(" + SQLDataBaseColumn.WORD + ") asc");
	}

	/**
	 * Follows the same rule as AbstractItemManager, so history and favorites store the same text
	 * for an item.
	 */
	private static String wordText(WordItem item) {
		return (item.getAltText() != null) ? item.getAltText() : item.getWord();
	}

    /**
     * Points the item at the direction for langId, or at the first direction id when none matches,
     * and selects that direction in the dictionary. Index, direction, source and origin are filled
     * only when the item has a word and the direction is open; otherwise only the two direction
     * ids change.
     */
    public static void fillWordItem(Dictionary dictionary, WordItem item, int langId) {
        DictManager dm = dictionary.getDictManager();
        int dictId = dm.findDirection(langId);
        if (dictId == -1) {
            dictId = dm.getDirectionIds().get(0);
        }
        item.setDirectionId(dictId);
        item.setSourceDirectionId(dictId);
        dictionary.selectDirection(dictId);

        if (item.getWord() != null && dictionary.isDirectionOpen(dictId)) {
            String canonical =
                    dictionary.getBaseForm(dictionary, item.getWord(), item.getPartOfSpeech());
            int entryId;

            // With a base form, the entry search starts from that form's word index; without one,
            // findEntry searches by word and part of speech alone.
            if (!TextUtils.isEmpty(canonical)) {
                int result = dictionary.getWordIndex(canonical);
                entryId =
                        dictionary.findEntryByIndex(dictionary, item.getWord(), item.getPartOfSpeech(), result);
            } else {
                entryId =
                        dictionary.findEntry(dictionary, item.getWord(), item.getPartOfSpeech());
            }

            item.setWordIndex(entryId);
            item.setSourceWordIndex(entryId);

            item.setDirection(dictionary.getCurrentDirection());
            item.setSource(dictionary.getSource());

            item.setOrigin(dictionary.getSource());

            item.setPosition(-1);
        }
    }

	/**
	 * True when a favorite with the item's language sits in a folder named after the word text.
	 * The part-of-speech filter applies to the folder, not to the favorite row. An item without a
	 * direction matches the rows that addToFavorites stored without a language.
	 */
	private static boolean existsInNamedFolder(Context context, WordItem item) {
        // The subquery picks folders by name, and by partSpeech when the item has one. The outer
        // query then accepts any favorite in those folders whose language matches, whatever its
        // word.
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(EvrivoDatabaseHelper.TABLE_FAVORITES).append(" where ")
                .append(SQLDataBaseColumn.FOLDER_ID).append(" in ( select ").append(BaseColumns._ID)
                .append(" from ").append(EvrivoDatabaseHelper.TABLE_FOLDER).append(" where ");
        builder.append(SQLDataBaseColumn.NAME).append(" = ").append(DatabaseUtils.sqlEscapeString(wordText(item)));
        if (!TextUtils.isEmpty(item.getPartOfSpeech())) {
            builder.append(" and ").append(SQLDataBaseColumn.PARTSPEECH).append(" = ")
                    .append(DatabaseUtils.sqlEscapeString(item.getPartOfSpeech()));
        }
        builder.append(") and ").append(SQLDataBaseColumn.LANGUAGE)
                .append(item.getDirection() == null ? " is null" : " = " + item.getDirection().getLanguage().getId());
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(SQLDataBaseColumn.rawUri, null, builder.toString(), null, null);
		try {
			if (c != null && c.moveToFirst()) {
				return true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * With folderId -1 the item goes into a new folder named after its text, created with
	 * has_child 0 and the item's part of speech; otherwise it goes into the given folder. Returns
	 * false without writing when the matching exists check finds a row, and true after an insert.
	 */
	public static boolean addToFavorites(Context context, WordItem item, long folderId) {
		if (folderId == -1L ? !existsInNamedFolder(
				context, item) : !existsInFolder(context, item, folderId)) {
			long folderID = folderId;
			// A new folder is made on every -1 add that passes the check. For example, bank added
			// in language 1 and then in language 2 ends up in two folders both named bank.
			if (folderId == -1L) {
				folderID = insertFolder(context, wordText(item), item.getPartOfSpeech(), false);
			}
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put(SQLDataBaseColumn.FOLDER_ID, folderID);
			// A missing direction leaves language null, which the is null branch of both exists
			// checks matches.
			if (item.getDirection() != null) {
				cv.put(SQLDataBaseColumn.LANGUAGE, item.getDirection().getLanguage().getId());
			}
			if (!TextUtils.isEmpty(item.getPartOfSpeech())) {
				cv.put(SQLDataBaseColumn.PARTSPEECH, item.getPartOfSpeech());
			}
			cv.put(SQLDataBaseColumn.WORD, wordText(item));
			cr.insert(SQLDataBaseColumn.itemUri, cv);
			return true;
		}
		return false;
	}

	/** The favorites dialog's choice: folderId, or -1 for the word's own folder. */
	@Override
	public void addFavorite(Context context, WordItem item, long folderId) {
		addToFavorites(context, item, folderId);
	}

	/**
	 * Only user folders (has_child = 1) count, so a word's own folder never makes a name taken.
	 */
	public static boolean folderExists(Context context, String name) {
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(EvrivoDatabaseHelper.TABLE_FOLDER).append(" where ");
        builder.append(SQLDataBaseColumn.NAME).append(" = ").append(DatabaseUtils.sqlEscapeString(name));
        builder.append(" and ").append(SQLDataBaseColumn.HAS_CHILD).append(" = 1");
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(SQLDataBaseColumn.rawUri, null, builder.toString(), null, null);
		try {
			if (c != null && c.moveToFirst()) {
				return true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * Matches folder, word text and language, and also part of speech when the item has one. An
	 * item without a direction matches the rows stored without a language.
	 */
	private static boolean existsInFolder(Context context, WordItem item, long folderId) {
        // Example: folder 7, word bank, no part of speech and language 2 give folder_id = 7 and
        // word = 'bank' and language = 2.
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(EvrivoDatabaseHelper.TABLE_FAVORITES).append(" where ");
        builder.append(SQLDataBaseColumn.FOLDER_ID).append(" = ").append(folderId).append(" and ");
        builder.append(SQLDataBaseColumn.WORD).append(" = ").append(DatabaseUtils.sqlEscapeString(wordText(item)));
        if (!TextUtils.isEmpty(item.getPartOfSpeech())) {
            builder.append(" and ").append(SQLDataBaseColumn.PARTSPEECH).append(" = ")
                    .append(DatabaseUtils.sqlEscapeString(item.getPartOfSpeech()));
        }
        builder.append(" and ").append(SQLDataBaseColumn.LANGUAGE)
                .append(item.getDirection() == null ? " is null" : " = " + item.getDirection().getLanguage().getId());
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(SQLDataBaseColumn.rawUri, null, builder.toString(), null, null);
		try {
			if (c != null && c.moveToFirst()) {
				return true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * Seeds folders and favorites once, guarded by the prepare_favorites preference. Each parsed
	 * element that is an ArrayList is read as a list of folder nodes. Every folder is inserted as
	 * a user folder, and its children are written in one transaction by
	 * DataBaseHelper.insertFavorites.
	 */
	public final void prepareFavorites() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean favoritesPrepared = mPrefs.getBoolean("prepare_favorites", false);
		if (!favoritesPrepared) {
			try {
				for (Object folderList : parser.parse()){
                    if (folderList != null && folderList instanceof ArrayList) {
                        for (PListNode folder : (List<PListNode>) folderList) {
                            long folderId = insertFolder(context, folder.name, null, true);
                            // A folder with no children is still created, just left empty.
                            if (folder.children != null && !folder.children.isEmpty())
                                dbHelper.insertFavorites(folder.children, folderId);
                        }
                    }
                }
			} catch (IOException e) {
                e.printStackTrace();
			}
			// The flag is written after the try block, so an IOException during parsing still
			// marks seeding as done and it is not tried again. Folders inserted before the failure
			// are kept.
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.putBoolean("prepare_favorites", true);
			ed.commit();
		}
	}

}
