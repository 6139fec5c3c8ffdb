package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.FavoritesCursorAdapter;
import com.evrivo.core.data.AddToFavoritesManager;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.core.data.SQLDataBaseColumn;

/**
 * The favorites tab: the folders (user and preset folders first, then the words kept in a folder
 * of their own) or the words of the open folder. A word opens its translation; in edit mode a tap
 * deletes the row after confirmation.
 */
public class ModernFavoritesActivity extends ThemeActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    FavoritesCursorAdapter favoritesAdapter;

    private Launcher launcher;
    private ListView listView;
    private TextView titleView;
    private Button editButton;
    private AddToFavoritesManager addManager;
    /** The open folder, or -1 while the folders are shown. */
    private int folderId = -1;
    private String folderName;
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = ((LaunchApplication) getApplication()).attachLauncher(this);
        if (Utils.restartIfNeeded(this, launcher)) {
            return;
        }
        setContentView(R.layout.favorites_list_screen);
        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnItemClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        editButton = (Button) findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);
        findViewById(R.id.add_button).setOnClickListener(this);
        findViewById(R.id.refresh_button).setOnClickListener(new FavoritesRefreshListener(this));
        addManager = new AddToFavoritesManager(this, new FavoritesManager());
        // This screen is the first child of the favorites tab's group, inside the tab activity.
        ((EvriVoTabActivity) getParent().getParent()).setOnTabClickListener(
                EvriVoTabActivity.TabsName.favorites, new FavoritesTabClickListener(this));
        showList();
    }

    /** Shows the folders, or the words of the open folder. */
    private void showList() {
        if (favoritesAdapter != null) {
            Cursor old = favoritesAdapter.getCursor();
            stopManagingCursor(old);
            old.close();
        }
        boolean folders = folderId == -1;
        Cursor cursor = folders ? FavoritesManager.queryFolders(this) : FavoritesManager.queryFolderItems(this, folderId);
        favoritesAdapter = new FavoritesCursorAdapter(this, cursor,
                new String[] {folders ? SQLDataBaseColumn.NAME : SQLDataBaseColumn.WORD, SQLDataBaseColumn.PARTSPEECH},
                new int[] {R.id.dictionary_row_native, R.id.dictionary_row_partspeech});
        favoritesAdapter.setExpandable(folders);
        favoritesAdapter.setOnContentChangeListener(new FavoritesContentChangeListener(this));
        listView.setAdapter(favoritesAdapter);
        updateState();
    }

    /** Title and edit button after a change of folder, mode or content. */
    final void updateState() {
        titleView.setText(folderId == -1 ? getString(R.string.favorites_title) : folderName);
        boolean empty = favoritesAdapter.getCount() == 0;
        if (empty) {
            editMode = false;
        }
        editButton.setEnabled(!empty);
        editButton.setText(editMode ? R.string.favorites_done : R.string.favorites_edit);
    }

    /** Back to the folders, out of edit mode. */
    final void reset() {
        editMode = false;
        if (folderId != -1) {
            folderId = -1;
            showList();
        }
    }

    /** Sets edit mode of the favorites screen held by the tab activity, when there is one. */
    static void setEditMode(Activity activity, boolean editMode) {
        Activity group = ((ActivityGroup) activity).getLocalActivityManager()
                .getActivity(EvriVoTabActivity.TabsName.favorites.name());
        Activity favorites = group == null ? null
                : ((ActivityGroup) group).getLocalActivityManager().getActivity("FavoritesActivity");
        if (favorites instanceof ModernFavoritesActivity && ((ModernFavoritesActivity) favorites).editMode != editMode) {
            ((ModernFavoritesActivity) favorites).editMode = editMode;
            ((ModernFavoritesActivity) favorites).updateState();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == editButton) {
            editMode = !editMode;
            updateState();
        } else {
            addManager.showAddDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor row = (Cursor) favoritesAdapter.getItem(position);
        boolean hasChild = folderId == -1 && row.getInt(row.getColumnIndex(SQLDataBaseColumn.HAS_CHILD)) == 1;
        if (editMode) {
            confirmDelete(folderId == -1, hasChild, (int) id);
        } else if (hasChild) {
            folderId = (int) id;
            folderName = row.getString(row.getColumnIndex(SQLDataBaseColumn.NAME));
            showList();
        } else if (folderId != -1) {
            openWord(row);
        } else {
            // A word kept in a folder of its own: its one row holds the language.
            Cursor word = getContentResolver().query(SQLDataBaseColumn.itemUri, null,
                    SQLDataBaseColumn.FOLDER_ID + " = ?", new String[] {String.valueOf(id)}, null);
            try {
                if (word.moveToFirst()) {
                    openWord(word);
                }
            } finally {
                word.close();
            }
        }
    }

    private void openWord(Cursor row) {
        WordItem item = new WordItem();
        item.setWord(row.getString(row.getColumnIndex(SQLDataBaseColumn.WORD)));
        item.setPart(row.getString(row.getColumnIndex(SQLDataBaseColumn.PARTSPEECH)));
        FavoritesManager.fillWordItem(launcher.getDictionary(), item,
                row.getInt(row.getColumnIndex(SQLDataBaseColumn.LANGUAGE)));
        if (item.getWordIndex() != -1) {
            Utils.openWord(this, item);
        } else {
            Utils.showWordNotFound(this);
        }
    }

    /** Asks before deleting a folder (with its words) or a word; FavoriteDeleteListener deletes. */
    private void confirmDelete(boolean deleteAll, boolean folder, int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(this));
        View content = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
        ((TextView) content.findViewById(R.id.confirm_dialog_card_string)).setText(R.string.favorites_delete);
        ((TextView) content.findViewById(R.id.confirm_dialog_list_string))
                .setText(folder ? R.string.favorites_delete_folder : R.string.favorites_delete_word);
        builder.setView(content);
        FavoriteDeleteListener listener = new FavoriteDeleteListener(this, deleteAll, id);
        builder.setNegativeButton(R.string.btn_cancel, listener);
        builder.setPositiveButton(R.string.btn_ok, listener);
        Utils.showDialog(builder);
    }
}
