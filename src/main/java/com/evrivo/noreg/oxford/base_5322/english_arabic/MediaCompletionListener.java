/*
 * Reports the end of media playback to the translator, passing along the text stored when the
 * listener was created.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.media.MediaPlayer;

import com.evrivo.translation.TranslateImpl;

final class MediaCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
	final MediaTranslateActivity activity;
	final TranslateImpl translator;
	final String text;
	
	MediaCompletionListener(MediaTranslateActivity activity, TranslateImpl translator, String text) {
		this.activity = activity;
		this.translator = translator;
		this.text = text;
	}
	
	@Override
	public final void onCompletion(MediaPlayer player) {
		translator.onPlaybackCompleted(text);
	}
}
