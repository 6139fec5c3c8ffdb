package com.evrivo.core;

import android.media.MediaPlayer;

/**
 * Starts the player once it is prepared.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener
{
	private final Player player;

	PreparedListener(Player player)
	{
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp)
	{
		mp.start();
	}
}
