/*
 * Handles the Cancel button of the add-folder dialog by hiding the keyboard; it creates nothing.
 */
package com.evrivo.core.data;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final AddToFavoritesManager manager;

    CancelClickListener(AddToFavoritesManager favoritesManager){
        this.manager = favoritesManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        manager.hideKeyboard(manager.inputField);
    }
}
