/*
 * Receives a broadcast for a LogoutActivity and closes that activity unless it still reports that
 * a logout is required.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutReceiver extends BroadcastReceiver {
	final LogoutActivity activity;
	
	LogoutReceiver(LogoutActivity logoutActivity) {
		this(logoutActivity, (byte) 0);
	}

	private LogoutReceiver(LogoutActivity logoutActivity, byte marker) {
		super();
		activity = logoutActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// When isLogoutRequired returns true, the broadcast is ignored and the activity stays
		// open.
		if (!activity.isLogoutRequired()) activity.finish();
	}
}
