/*
 * Lists the headwords of the selected direction and keeps the search field, the list and the flag
 * icon in step with it. onCreate attaches listener objects to the field, the list and the buttons.
 * The static methods take the activity as an argument and work on its fields. refresh rebuilds the
 * adapter from the launcher's dictionary and scrolls to the field's word, and a direction picked
 * in the dialog goes through it. The flag icon arrives asynchronously: showFlag asks the
 * launcher's drawable manager, and handleMessage puts the reply on the options button.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Direction;
import com.evrivo.core.EditTextController;
import com.evrivo.core.IScrollToWord;
import com.evrivo.core.Language;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.DictionaryAdapter;
import com.evrivo.core.adapter.FullSearchTextAdapter;

import java.util.ArrayList;
import java.util.List;

// The dictionary tab: the headwords of a direction, type-ahead, search, direction choice, history.
public class DictionaryActivity extends ThemeActivity
        implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, Handler.Callback {
    /** A group of full-text hits: a result list of the dictionary. */
    public static class FullSearchItem {
        public int count;
        public boolean noHeader;
        /**
         * The index of the dictionary list that the group's hits come from, as getFullTextLists
         * gives it.
         */
        public int listIndex;
        public String title;
    }

    EditText searchField;
    /**
     * searchInput is the same view as searchField: onCreate assigns the one field to both names.
     */
    EditText searchInput;
    ListView listView;
    IScrollToWord wordScroller;
    EditTextController editController;
    /**
     * The dictionary captured once in onCreate, which getWordList returns; getDictionary asks the
     * launcher again on every call.
     */
    Dictionary searchEngine;
    private Launcher launcher;
    private ImageButton optionsButton;
    /** Takes the flag icons that the launcher's DrawableManager answers with. */
    private final Handler flagHandler = new Handler(Looper.getMainLooper(), this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = ((LaunchApplication) getApplication()).attachLauncher(this);
        // When a restart is needed, onCreate stops here, before any view or listener is set up.
        if (Utils.restartIfNeeded(this, launcher)) {
            return;
        }
        setContentView(R.layout.dictionary_screen);
        searchField = (EditText) findViewById(R.id.search_field);
        searchInput = searchField;
        listView = (ListView) findViewById(R.id.list);
        optionsButton = (ImageButton) findViewById(R.id.options_button);
        searchEngine = launcher.getDictionary();
        wordScroller = new DictionaryScrollToWordListener(this);
        editController = new EditTextController(this, searchField, new DictionaryEnterListener(this));
        searchField.addTextChangedListener(new DictionarySearchWatcher(this));
        listView.setOnScrollListener(new DictionaryScrollListener(this));
        listView.setOnItemClickListener(this);
        findViewById(R.id.history_button).setOnClickListener(new DictionaryHistoryClickListener(this));
        optionsButton.setOnClickListener(new DictionaryOptionsClickListener(this));
        findViewById(R.id.refresh_button).setOnClickListener(new DictionaryRefreshClickListener(this));
        // Runs after every listener is in place, so the first list and the flag are shown for the
        // field's initial text.
        refresh();
    }

    public final Dictionary getDictionary() {
        return launcher.getDictionary();
    }

    public final Dictionary getWordList() {
        return searchEngine;
    }

    /** Scrolls the shown list to the nearest headword of word. */
    public final void searchWord(String word) {
        // Posted to the list view so the scroll runs after the current UI work, for example after
        // refresh has just set a new adapter.
        listView.post(new DictionaryScrollToWordRunnable(this, word));
    }

    /** Shows the headwords of the selected direction again, at the field's word. */
    public final void refresh() {
        Dictionary dictionary = getDictionary();
        Direction direction = dictionary.getCurrentDirection();
        dictionary.selectDirection(direction.getId());
        listView.setAdapter(new DictionaryAdapter(this, dictionary));
        // Keeps the field's word in view after the list is rebuilt; after clearSearch the text is
        // empty.
        searchWord(searchField.getText().toString());
        showFlag();
    }

    /** Back in front: another screen (history) may have selected another direction. */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a words base the screen is not set up (Utils.restartIfNeeded).
        if (getDictionary() != null) {
            showFlag();
        }
    }

    /** Shows the flag of the direction that the list shows. */
    private void showFlag() {
        Language language = getDictionary().getCurrentDirection().getLanguage();
        // Arabic and English have their own flags; every other language gets the default flag.
        int flag = language == Language.Arabic ? R.drawable.flag_arabic
                : language == Language.English ? R.drawable.flag_british : R.drawable.flag_default;
        // The icon comes back later as a message to flagHandler, so handleMessage, not this
        // method, updates the button.
        launcher.getDrawableManager().requestDrawable(flag, new Messenger(flagHandler));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 carrying a Drawable changes the icon, yet every message is reported as
        // handled by returning true.
        if (msg.what == 1 && msg.obj instanceof Drawable) {
            optionsButton.setImageDrawable((Drawable) msg.obj);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires whichever adapter the list holds, headwords or full-text groups, to
        // return a WordItem for the tapped row.
        Utils.openWord(this, (WordItem) parent.getAdapter().getItem(position));
    }

    /** A direction chosen in the dialog of chooseDirection. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is a row of the dialog; chooseDirection builds its rows in the order of
        // getDirectionIds, so the same list maps the row back to an id.
        getDictionary().selectDirection(getDictionary().getDictManager().getDirectionIds().get(which));
        // Cleared first, so refresh scrolls with empty text rather than with a word from the old
        // direction.
        clearSearch(this);
        refresh();
    }

    static void hideKeyboard(DictionaryActivity activity, EditText field) {
        Utils.hideKeyboard(field);
    }

    static void runSearch(DictionaryActivity activity) {
        hideKeyboard(activity, activity.searchField);
        DictionarySearchRunnable search = new DictionarySearchRunnable(activity);
        search.word = activity.searchField.getText().toString();
        // runOnUiThread runs the search at once when called on the UI thread and queues it
        // otherwise; the word is the field's text at the moment of the call.
        activity.runOnUiThread(search);
    }

    static void leaveSearch(DictionaryActivity activity) {
        hideKeyboard(activity, activity.searchField);
    }

    static void chooseDirection(DictionaryActivity activity) {
        Dictionary dictionary = activity.getDictionary();
        List<Integer> ids = dictionary.getDictManager().getDirectionIds();
        String[] titles = new String[ids.size()];
        for (int i = 0; i < titles.length; i++) {
            // Titles are taken by position, so title i belongs to the i-th id of getDirectionIds.
            titles[i] = dictionary.getListTitle(i);
        }
        // This is -1 when the current direction is not among the ids, and then no row starts
        // checked; a pick is reported to this activity's onClick.
        int current = ids.indexOf(dictionary.getCurrentDirection().getId());
        Utils.showDialog(new AlertDialog.Builder(Utils.getDialogContext(activity))
                .setTitle(R.string.dictionary_direction)
                .setIcon(activity.optionsButton.getDrawable())
                .setSingleChoiceItems(titles, current, activity));
    }

    static void clearSearch(DictionaryActivity activity) {
        activity.searchField.setText("");
    }

    static void showResults(DictionaryActivity activity, Dictionary dictionary) {
        // Replaces whatever the list showed with the dictionary's list as it now stands, without
        // scrolling.
        activity.listView.setAdapter(new DictionaryAdapter(activity, dictionary));
    }

    /** The full-text hits, a group with its title per direction; "word not found" when there are none. */
    static void showFullTextResults(DictionaryActivity activity, Dictionary dictionary) {
        int[] lists = dictionary.getFullTextLists();
        // When no list has hits, the headwords of the direction are shown again after the message.
        if (lists.length == 0) {
            Utils.showWordNotFound(activity);
            activity.refresh();
            return;
        }
        List<FullSearchItem> items = new ArrayList<FullSearchItem>();
        for (int list : lists) {
            FullSearchItem item = new FullSearchItem();
            item.listIndex = list;
            // One more than the engine's count for the list, so a list with 4 hits gets count 5.
            item.count = dictionary.engine.getCount(list) + 1;
            item.title = dictionary.getListTitle(list);
            items.add(item);
        }
        // The groups keep the order of getFullTextLists.
        activity.listView.setAdapter(new FullSearchTextAdapter(activity, dictionary, items));
    }
}
