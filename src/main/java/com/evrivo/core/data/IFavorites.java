/*
 * Lets callers add a word to a favorites folder without depending on FavoritesManager.
 */
package com.evrivo.core.data;

import android.content.Context;

import com.evrivo.core.WordItem;

public interface IFavorites {

	public void addFavorite(Context context, WordItem item, long folderId);

}
