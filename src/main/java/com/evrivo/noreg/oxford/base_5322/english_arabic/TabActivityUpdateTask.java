package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class TabActivityUpdateTask implements Runnable {
	final EvriVoTabActivity activity;

	TabActivityUpdateTask(EvriVoTabActivity slovoedtabactivity) {
		activity = slovoedtabactivity;
	}

	@Override
	public final void run() {
		// Runs wherever the runnable is posted.
		activity.refreshTabs();
	}
}
