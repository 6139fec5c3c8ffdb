/*
 * Handles the OK button of the add-folder dialog. It hides the keyboard, then creates a user
 * folder from the trimmed input unless the input is empty or a user folder with that name already
 * exists; each refusal shows a message.
 */
package com.evrivo.core.data;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.evrivo.core.Utils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

final class AddFolderClickListener implements DialogInterface.OnClickListener {

    final AddToFavoritesManager manager;

    AddFolderClickListener(AddToFavoritesManager favoritesManager){
        this.manager = favoritesManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        manager.hideKeyboard(manager.inputField);
        String query = manager.inputField.getText().toString().trim();

        if (TextUtils.isEmpty(query)) {
            Utils.showMessage(manager.activity, manager.activity.getString(R.string.favorite_folder_warning));
            return;
        }

        // folderExists counts only folders with has_child = 1, so a word's own folder with the
        // same name does not block creation.
        if (!FavoritesManager.folderExists(manager.activity, query)) {
            FavoritesManager.insertFolder(manager.activity, query, null, true);
        }else{
            Utils.showMessage(manager.activity, manager.activity.getString(R.string.favorite_folder_exists));
        }

    }
}
