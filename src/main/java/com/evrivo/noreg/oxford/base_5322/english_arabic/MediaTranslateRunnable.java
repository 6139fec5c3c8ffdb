package com.evrivo.noreg.oxford.base_5322.english_arabic;

final class MediaTranslateRunnable implements Runnable {
	final MediaTranslateActivity activity;
	private String text;

	public MediaTranslateRunnable(MediaTranslateActivity mediatranslateactivity, String s) {
		activity = mediatranslateactivity;
		text = s;
	}

	@Override
	public final void run() {
		// Runs on whatever thread or handler posts this runnable.
		activity.startRecording(text);
	}
}
