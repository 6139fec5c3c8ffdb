/*
 * Closes the LogoutActivityGroup whenever it receives a broadcast. onReceive does not look at the
 * intent's action.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutGroupReceiver extends BroadcastReceiver {
	final LogoutActivityGroup group;
	
	LogoutGroupReceiver(LogoutActivityGroup logoutActivityGroup) {
		this(logoutActivityGroup, (byte) 0);
	}

	/**
	 * The byte marker is unused; the package-level constructor only delegates here.
	 */
	private LogoutGroupReceiver(LogoutActivityGroup logoutActivityGroup, byte marker) {
		super();
		group = logoutActivityGroup;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		group.finish();
	}
}
