/*
 * Runnable that makes the tab activity refresh its tabs each time it is run.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class TabActivityUpdateTask implements Runnable {
	final EvriVoTabActivity activity;

	TabActivityUpdateTask(EvriVoTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refreshTabs();
	}
}
