/*
 * Asks the content resolver to delete a favourite once the confirm dialog's positive button is
 * pressed. deleteAll picks the folder URI, and otherwise the item URI is used.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;
import android.net.Uri;

import com.evrivo.core.data.SQLDataBaseColumn;

final class FavoriteDeleteListener implements DialogInterface.OnClickListener {
	final ModernFavoritesActivity activity;
	final boolean deleteAll;
	final int favoriteId;
	
	FavoriteDeleteListener(ModernFavoritesActivity activity, boolean deleteAll, int favoriteId) {
		this.activity = activity;
		this.deleteAll = deleteAll;
		this.favoriteId = favoriteId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is closed for every button, before any delete happens.
		dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
            	// The id is appended as a path segment, so favoriteId 42 gives folderUri/42 or
            	// itemUri/42. No selection arguments are passed, which leaves the URI alone to
            	// name the row.
            	if (deleteAll) activity.getContentResolver().delete(Uri.withAppendedPath(SQLDataBaseColumn.folderUri, String.valueOf(favoriteId)), null, null);
            	else activity.getContentResolver().delete(Uri.withAppendedPath(SQLDataBaseColumn.itemUri, String.valueOf(favoriteId)), null, null);
                break;

            default:
                // just dismiss dialog;
            	break; 
        }
	}
}
