/*
 * Decides at startup whether the app may run and reports the outcome to a Handler passed as the
 * first execute argument. A valid pending update is applied and ends the task with nothing posted.
 * Otherwise an LVL check or a guard license check runs, or neither does. The LVL callback, the
 * retry handler and the direct calls all lead to finishCheck, which frees the LVL checker and
 * posts 200 when the launcher accepts the outcome; an expired guard license posts 201 instead.
 */
package com.evrivo.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.evrivo.guard.Helper;
import com.evrivo.lvl.LVLChecker;

final class LicenseTask extends AsyncTask
{
	private final Launcher launcher;

	public LicenseTask(Launcher launcher, boolean forceCheck)
    {
        this.launcher = launcher;
        this.forceCheck = forceCheck;
    }

    private Handler resultHandler;
	private boolean forceCheck = false;
	private LVLChecker licenseChecker;
	private boolean delayed = true;
	private Runnable startRunnable;

	/**
	 * Built together with the task, so its messages run on the looper of the thread that
	 * constructs LicenseTask.
	 */
	private Handler retryHandler = new LicenseRetryHandler(this);

	protected final Object doInBackground(Object[] params)
	{
		// The caller must pass a Handler array, and that handler receives code 200 or 201.
		resultHandler = ((Handler[]) params)[0];
		UpdateBase base = new UpdateBase(launcher.context);

		// An update base that exists and is valid is applied and the launcher told; no license
		// check runs and nothing reaches resultHandler.
		if (base.exists()) {
            if (base.isValid()) {
                launcher.updater.apply();
                launcher.onUpdated();
                return null;
            }
        }

		if (Utils.isLvlLicense((Context) launcher.context))
		{
			licenseChecker = new LVLChecker(launcher.context, new LicenseCallback(this));
			licenseChecker.check();
		}
		else if (Utils.isGuardLicense(launcher.context))
		{
			boolean expired = false;
			long expiry = Helper.getExpirationTime(launcher.context);
			// -1 means no expiry time is stored, so the license is not treated as expired.
			if (expiry != -1) {
				expired = System.currentTimeMillis() > expiry;
            }

			if (expired) {
				Helper.clearLicense(launcher.context);
				Message.obtain(resultHandler, 201).sendToTarget();
			} else {
				boolean requiresCheck = false;

				Context ctx = launcher.context;
				String sn = Utils.getPreferences(ctx).getString("sn", null);

				if (sn != null) {
                    long l = Utils.getPreferences(ctx).getLong("lastActivation", 0);
                    // 2592000000 ms is 30 days: a stored serial last activated more than 30 days
                    // ago needs reactivation, while with no stored serial no check is needed.
                    if (System.currentTimeMillis() - l > 2592000000L) {
                        requiresCheck = true;
                    }
                }

				if (requiresCheck && LVLChecker.canCheck(launcher.context))
                {
					sn = Helper.getSerialNumber(launcher.context);
					// The outcome arrives later through retryHandler rather than here.
					Helper.activate(launcher.context, sn, retryHandler);
                }
				else //проверка не нужна или невозможна, просто переходим дальше
                {
					onCheckResult(false);
                }
			}
		}
		else {
            onCheckResult(false);
        }
        return null;
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		// delayed is never changed from true, so startRunnable is posted to run one second later
		// on the launcher's handler.
		launcher.getHandler().postDelayed(startRunnable, delayed ? 1000 : 0);
	}

	/**
	 * The argument is passed on as the result, paired with the forceCheck given at construction.
	 */
	final void onCheckResult(final boolean retry)
	{
		finishCheck(retry, forceCheck);
	}

	/**
	 * Reached from doInBackground, LicenseCallback and LicenseRetryHandler; the checker is
	 * destroyed before the launcher is asked to act on the result.
	 */
	final void finishCheck(boolean result, final boolean forceCheck) {
        if (licenseChecker != null) {
            licenseChecker.destroy();
        }

        if (launcher.onLicenseChecked(result, forceCheck)) {
            Message.obtain(resultHandler, 200).sendToTarget();
        }
    }
}
