package com.evrivo.core;

import android.media.MediaPlayer;

/**
 * Releases a player that failed and tells the completion listener, as CompletionListenerWrapper
 * does when playback ends.
 */
final class ErrorListener implements MediaPlayer.OnErrorListener
{
	private final Player player;
	private final MediaPlayer.OnCompletionListener listener;

	ErrorListener(Player player, MediaPlayer.OnCompletionListener listener)
	{
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		player.releaseSafely(mp);

		if (listener != null)
		{
			listener.onCompletion(mp);
		}
		return true;
	}
}
