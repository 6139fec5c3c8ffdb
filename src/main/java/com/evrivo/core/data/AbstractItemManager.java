/*
 * Builds the content values and the SQL selection that identify one word item's row, for
 * subclasses that store items through the ContentResolver. Both builders use the item's text, its
 * part of speech and a language id. The language id comes from the item's direction or, when it
 * has none, from searching the launcher's dictionary. The constructor casts the application
 * context to LaunchApplication, so subclasses must be created with a Context of that application.
 */
package com.evrivo.core.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Direction;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;

public abstract class AbstractItemManager {
    protected ContentResolver resolver;
    protected Context context;
    private Launcher launcher;

    /**
     * Reused by every toWhereClause call and cleared at its start; each call returns its own
     * String.
     */
    private StringBuilder sqlBuilder = new StringBuilder();

    public AbstractItemManager(Context context){
        this.context = context;
        this.resolver = context.getContentResolver();
        launcher = ((LaunchApplication)context.getApplicationContext()).getLauncher();
    }

    /**
     * Alt text wins over the word, so an item with alt text ran and word run is stored and matched
     * as ran.
     */
    private static String wordText(WordItem item) {
        return (item.getAltText() != null) ? item.getAltText() : item.getWord();
    }

    /**
     * Returns -1 when there is no dictionary, which callers treat as leaving language out. Without
     * a direction it starts from the dictionary's default language, then takes the language of the
     * first direction that contains the word. The per-direction loop leaves the dictionary on the
     * last direction it selected.
     */
    private int languageId(WordItem item){
        int languageId = -1;
        Direction dir = item.getDirection();
        if (dir == null) {
            // try to get language!
            String wordStr = wordText(item);
            Dictionary dictionary = launcher.getDictionary();
            if (dictionary != null) {
                languageId = dictionary.getDefaultLanguageId();
            }
            if (wordStr != null && dictionary != null){
                // A hit here gives an index that Utils.getLanguageId turns into the id; only on a
                // miss are directions selected and searched one at a time.
                int i = dictionary.findInAllDirections(wordStr);
                if (i!= -1){
                    languageId = Utils.getLanguageId(i);
                }else{
                    for (Integer dirId: launcher.getDictManager().getDirectionIds()){
                        dictionary.selectDirection(dirId);
                        i = dictionary.find(wordStr);
                        if (i!= -1){
                            languageId = dictionary.getLanguageId();
                            break;
                        }
                    }
                }
            }
        } else {
            languageId = dir.getLanguage().getId();
        }
        return languageId;
    }

    protected final ContentValues toContentValues(WordItem item) {
        ContentValues cv = new ContentValues();
        cv.put(SQLDataBaseColumn.WORD, wordText(item));
        if(!TextUtils.isEmpty(item.getPartOfSpeech())) {
            cv.put(SQLDataBaseColumn.PART, item.getPartOfSpeech());
        }
        int languageId = languageId(item);
        // A -1 id is left out rather than stored, so the column stays null.
        if(languageId!=-1)
            cv.put(SQLDataBaseColumn.LANGUAGE, languageId);
        // Each call stamps the current time, which history queries sort on.
        cv.put(SQLDataBaseColumn.TIME, System.currentTimeMillis());
        return cv;
    }

    /**
     * Matches the same fields toContentValues writes, with text escaped by sqlEscapeString. For
     * word it's, part noun and language 3 the result is word = 'it''s' AND part = 'noun' AND
     * language = 3. An empty part of speech or a -1 language drops that condition, so any value
     * matches there.
     */
    protected final String toWhereClause(WordItem item) {
        sqlBuilder.delete(0, sqlBuilder.length());
        sqlBuilder.append(SQLDataBaseColumn.WORD).append(" = ").append(DatabaseUtils.sqlEscapeString(wordText(item)));
        if(!TextUtils.isEmpty(item.getPartOfSpeech())){
            sqlBuilder.append(" AND ");
            sqlBuilder.append(SQLDataBaseColumn.PART).append(" = ").append(DatabaseUtils.sqlEscapeString(item.getPartOfSpeech()));
        }
        int languageId = languageId(item);
        if(languageId!=-1){
            sqlBuilder.append(" AND ");
            sqlBuilder.append(SQLDataBaseColumn.LANGUAGE).append(" = ").append(languageId);
        }
        return sqlBuilder.toString();
    }
}
