/*
 * On any button of its dialog, asks the RegistrationActivity to try registering again.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class RegistrationRetryListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	RegistrationRetryListener(RegistrationActivity registrationactivity) {
		activity = registrationactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    activity.retryRegistration();
    }
}
