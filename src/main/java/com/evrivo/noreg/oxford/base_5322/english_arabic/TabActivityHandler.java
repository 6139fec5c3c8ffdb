/*
 * Receives messages for the tab activity. what 200 updates the tabs, 201 shows the
 * registration-redirect prompt, and every other value is ignored.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.os.Handler;
import android.os.Message;

import com.evrivo.core.Utils;

final class TabActivityHandler extends Handler {
	final EvriVoTabActivity activity;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates it, so messages are
	 * handled on that thread.
	 */
	TabActivityHandler(EvriVoTabActivity slovoedtabactivity) {
		super();
		activity = slovoedtabactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			break;
		case 200: // 'È'
			activity.updateTabs();
			break;
		case 201: // 'É'
			// The prompt's button is handled by RegistrationRedirectListener, which opens
			// RegistrationActivity and closes the tab screens.
			Utils.createDialog(activity, R.string.registration_redirect,
					new RegistrationRedirectListener(activity)).show();
			break;
		}
	}
}
