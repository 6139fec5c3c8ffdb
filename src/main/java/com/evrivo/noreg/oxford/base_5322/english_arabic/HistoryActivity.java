/*
 * Shows the saved lookup history as a list, opens a word when its row is tapped, and offers a
 * button that clears the history. onCreate attaches the launcher and selects the product's first
 * dictionary. It then opens a history cursor and hands it to a CursorHistoryAdapter. onItemClick
 * reads the word, part and language columns from the tapped row, resolves the word and opens it.
 * The cursor is opened in onCreate and closed through the adapter in onDestroy. Back does nothing
 * on key down and acts on key up.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.CursorHistoryAdapter;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.core.data.HistoryManager;

public class HistoryActivity extends ThemeActivity
        implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate from the launcher; clearHistory needs onCreate to have passed the restart
	 * check first.
	 */
	HistoryManager historyManager;
	
    private Launcher launcher;
    private ListView listView;
    private CursorHistoryAdapter adapter;
    private Cursor cursor;

    // Clears the history, reports it and closes the screen.
    final void clearHistory() {
        historyManager.clearHistory();
        Utils.showToast(this, getString(R.string.history_cleared), R.drawable.ic_toast_info);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the started screen's result code and data on unchanged as this screen's result,
        // then closes, so the caller sees the same outcome.
        setResult(resultCode, data);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launcher = ((LaunchApplication)getApplication()).attachLauncher(this);
        // When a restart is needed, the rest of setup is skipped: no layout, list, adapter or
        // cursor is created.
        if (Utils.restartIfNeeded(this, launcher)) {
            return;
        }
        setContentView(R.layout.history_list_screen);

        setTitle(R.string.history_title);

        historyManager = launcher.getHistoryManager();

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        Dictionary dictionary = launcher.getDictionary();
        // The history is shown against the first dictionary id in the product info.
        dictionary.selectDictionary(((Integer)launcher.getProductInfo().getDictionaryIds().get(0)).intValue());
        // True when the current language differs from the selected dictionary's source language;
        // the adapter is then told to show its extra detail on each row.
        boolean showLanguage = dictionary.getCurrentLanguage() != dictionary.getSourceLanguage(dictionary.getCurrentDictionary());

        // Closes any cursor left from an earlier call before a new one replaces it in the field.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = historyManager.queryHistory(); 
        adapter = new CursorHistoryAdapter(this, cursor);
        adapter.setShowExtra(showLanguage);
        listView.setAdapter(adapter);
        
        findViewById(R.id.clear_button).setOnClickListener(new ClearHistoryClickListener(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
        	// Closes the cursor the adapter holds, which is the one opened in onCreate; adapter is
        	// null when onCreate returned early.
        	adapter.getCursor().close();
        }
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The adapter item is the history cursor moved to the tapped row, so its columns are read
        // by name.
        Cursor item = (Cursor) adapterView.getAdapter().getItem(position);
        WordItem wordItem = new WordItem();
        wordItem.setWord(item.getString(item.getColumnIndex("word")));
        wordItem.setPart(item.getString(item.getColumnIndex("part")));
        int dictionaryId = item.getInt(item.getColumnIndex("language"));
        // The row's language column gives the dictionary id the word is resolved against; a word
        // index of -1 after filling means it was not found, and a not-found message is shown
        // instead of opening it.
        FavoritesManager.fillWordItem(launcher.getDictionary(), wordItem, dictionaryId);
        if (wordItem.getWordIndex() != -1) {
            Utils.openWord(this, wordItem);
        } else {
            Utils.showWordNotFound(this);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed on key down so that its action runs only once, on key up.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // Inside a tab group the parent group handles Back; a stand-alone screen just closes.
            if (isChild()) {
                ((TabGroupActivity) getParent()).onBackPressed();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.requestFocus();
    }
}
