package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class MediaTranslateRunnable implements Runnable {
	final MediaTranslateActivity activity;
	private String text;

	public MediaTranslateRunnable(MediaTranslateActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		// The recording's time is up: stop it and tell the translator.
		activity.finishRecording(text);
	}
}
