/*
 * Reacts to checkbox changes in the download list: each checkbox carries its DownloadSelectedItem
 * as its tag, whose selected flag is updated before the whole screen refreshes.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.widget.CompoundButton;

final class DownloadSelectedCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final DownloadSelectedActivity activity;
	
	DownloadSelectedCheckListener(DownloadSelectedActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Установить отмеченность checkbox`a
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must be a DownloadSelectedItem, or the cast throws.
        final DownloadSelectedItem item = (DownloadSelectedItem) buttonView.getTag();
        item.selected = isChecked;
        activity.refreshAll();
    }
    
}
