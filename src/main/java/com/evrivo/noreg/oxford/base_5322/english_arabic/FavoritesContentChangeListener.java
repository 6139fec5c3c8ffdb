/*
 * Each time the favourites adapter reports changed content, it asks the ModernFavoritesActivity to
 * update its state.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.adapter.FavoritesCursorAdapter;

final class FavoritesContentChangeListener implements FavoritesCursorAdapter.OnContentChangeListener {
	final ModernFavoritesActivity activity;
	
	FavoritesContentChangeListener(ModernFavoritesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onContentChanged() {
		activity.updateState();
	}
}
