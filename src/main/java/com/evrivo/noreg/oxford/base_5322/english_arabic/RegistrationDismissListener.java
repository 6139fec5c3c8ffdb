/*
 * Dialog button handler for the registration screen. It only closes the dialog, for any button.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class RegistrationDismissListener implements DialogInterface.OnClickListener {
    final RegistrationActivity activity;

    RegistrationDismissListener(RegistrationActivity registrationactivity) {
        activity = registrationactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
    }
}
