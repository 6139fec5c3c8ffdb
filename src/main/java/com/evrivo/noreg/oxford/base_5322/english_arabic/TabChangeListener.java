/*
 * After a tab switch, tells the current activity about the change if it is a GroupActivityImpl. It
 * then always turns favourites edit mode off.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.widget.TabHost;

final class TabChangeListener implements android.widget.TabHost.OnTabChangeListener {
	final EvriVoTabActivity activity;
	
	TabChangeListener(EvriVoTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTabChanged(String id) {
		// Activities of other types get no onTabChanged call; getCurrentActivity is called again
		// for the cast.
		if(activity.getCurrentActivity() instanceof GroupActivityImpl)
			((GroupActivityImpl)activity.getCurrentActivity()).onTabChanged();
		ModernFavoritesActivity.setEditMode(activity, false);
	}
}
