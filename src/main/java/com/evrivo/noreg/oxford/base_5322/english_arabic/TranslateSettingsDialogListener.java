/*
 * Dialog button handler that dismisses the hide alert and opens SettingsViewActivity for a result
 * under request code 204, which comes back to the activity's onActivityResult with that code.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsViewActivity;

final class TranslateSettingsDialogListener implements DialogInterface.OnClickListener {

	final TranslateActivity activity;
	
	TranslateSettingsDialogListener(TranslateActivity activity){
		this.activity = activity;
	}
	 
	public final void onClick(DialogInterface dialog, int which) {
		TranslateActivity.dismissHideAlert(activity);
	    activity.startActivityForResult(new Intent(activity,SettingsViewActivity.class), 204);
	}
}
