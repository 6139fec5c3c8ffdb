/*
 * Sends the user back to registration from a tab screen: starts RegistrationActivity, broadcasts
 * the logout action, then finishes the tab activity.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;
import android.content.Intent;

final class RegistrationRedirectListener implements DialogInterface.OnClickListener {
	final EvriVoTabActivity activity;
	
	RegistrationRedirectListener(EvriVoTabActivity slovoedtabactivity) {
		activity = slovoedtabactivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent(activity, RegistrationActivity.class);
	    // CLEAR_TOP closes the activities above an existing RegistrationActivity in the task
	    // instead of stacking another copy.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    activity.startActivity(intent);
	    // The other screens of the app close too (LogoutActivity, LogoutActivityGroup).
	    activity.sendBroadcast(new Intent("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_LOGOUT"));
	    activity.finish();
	}
}
