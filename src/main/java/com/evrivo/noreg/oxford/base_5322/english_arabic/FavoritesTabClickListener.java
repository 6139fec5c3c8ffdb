/*
 * Handles a tap on the favourites tab by resetting the favourites screen.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class FavoritesTabClickListener implements EvriVoTabActivity.OnTabClickListener {
	final ModernFavoritesActivity activity;
	
	FavoritesTabClickListener(ModernFavoritesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTabClick() {
		// reset runs first so that updateState works on the reset screen.
		activity.reset();
		activity.updateState();
	}
}
