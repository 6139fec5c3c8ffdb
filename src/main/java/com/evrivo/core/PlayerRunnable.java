/*
 * Posted job that stops PCM playback on the given Player when it runs.
 */
package com.evrivo.core;

final class PlayerRunnable implements Runnable
{
	private final Player player;

    PlayerRunnable(Player player) {
        this.player = player;
    }

	@Override
	public final void run()
	{
		player.stopPcm();
	}
}
