/*
 * Handler given to Helper.activate; any message it receives ends the license check with result
 * false and forceCheck true.
 */
package com.evrivo.core;

import android.os.Handler;
import android.os.Message;

final class LicenseRetryHandler extends Handler
{
	private final LicenseTask task;

    LicenseRetryHandler(LicenseTask task) {
        this.task = task;
    }

	@Override
	public final void handleMessage(Message msg)
	{
		task.finishCheck(false, true);
	}
}
