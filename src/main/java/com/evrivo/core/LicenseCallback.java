/*
 * Turns license check callbacks into LicenseTask results: allow reports true and dontAllow reports
 * false, while an application error is logged under tag AppError and then also reported as true.
 */
package com.evrivo.core;

import android.util.Log;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;

final class LicenseCallback implements LicenseCheckerCallback
{
	private final LicenseTask task;

	LicenseCallback(LicenseTask task) {
        this.task = task;
    }

	@Override
	public final void allow()
	{
		task.onCheckResult(true);
	}

	@Override
	public final void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode)
	{
		Log.i("AppError",errorCode.name());

		//что-то пошло в LVL не так, пропускаем
		task.onCheckResult(true);

	}

	@Override
	public final void dontAllow()
	{
		task.onCheckResult(false);
	}
}
