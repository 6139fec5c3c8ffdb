/*
 * Runs a translation builder off the UI thread and shows its text on the current translate screen.
 * onPreExecute takes that screen from the launcher. doInBackground builds the first builder passed
 * in while holding its lock. onPostExecute then hides the progress indicator and shows the result.
 */
package com.evrivo.core;

import android.os.AsyncTask;

import com.evrivo.noreg.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.translation.builder.BaseBuilder;

final class BuilderTask extends AsyncTask
{
	private final Launcher launcher;
	TranslateActivity activity;

    BuilderTask(Launcher launcher)
    {
        super();
        this.launcher = launcher;
    }

	private static String buildString(BaseBuilder... params)
	{
		BaseBuilder builder = params[0];
		synchronized (builder)
		{
			builder.build();
		}
		return builder.getResult();
	}

	protected final Object doInBackground(Object[] params) {
		// The array passed to execute must have runtime type BaseBuilder[], or this cast throws
		// ClassCastException.
		return buildString((BaseBuilder[]) params);
	}

	protected final void onPostExecute(Object result) {
		String translation = (String) result;
		if (activity != null)
		{
			activity.hideProgress();
			activity.showTranslation(translation);
		}
	}

	protected final void onPreExecute() {
		activity = launcher.getTranslateActivity();
	}
}
