/*
 * Wraps a MediaPlayer completion listener: the finished player is first released through
 * Player.releaseSafely, then the wrapped listener is told, and a null listener is allowed.
 */
package com.evrivo.core;

import android.media.MediaPlayer;

final class CompletionListenerWrapper implements MediaPlayer.OnCompletionListener
{
	private final Player player;
	private final MediaPlayer.OnCompletionListener listener;

	CompletionListenerWrapper(Player player, MediaPlayer.OnCompletionListener listener)
	{
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final void onCompletion(MediaPlayer mp)
	{
		player.releaseSafely(mp);

		if (listener != null)
		{
			listener.onCompletion(mp);
		}
	}
}
