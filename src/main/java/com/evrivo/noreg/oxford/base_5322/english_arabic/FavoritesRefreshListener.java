/*
 * On a click, asks the activity's favourites adapter to refresh its data.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.view.View;

final class FavoritesRefreshListener implements android.view.View.OnClickListener {
	final ModernFavoritesActivity activity;
	
	FavoritesRefreshListener(ModernFavoritesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.favoritesAdapter.refresh();
	}
}
