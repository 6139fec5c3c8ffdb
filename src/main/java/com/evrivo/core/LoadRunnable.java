/*
 * Posted job that loads dictionary data under the dictionary's lock. It first hands the byte
 * array, when present, to the engine, then reloads the dictionary with the stored offset and
 * length, so code synchronized on the dictionary waits for both steps.
 */
package com.evrivo.core;

final class LoadRunnable implements Runnable
{
	private final Launcher launcher;
	private final Dictionary dictionary;
	private final byte[] data;
	private final int offset;
	private final int length;

    LoadRunnable(Launcher launcher, Dictionary dictionary, byte[] data, int offset, int length) {
        this.launcher = launcher;
        this.dictionary = dictionary;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

	@Override
	public final void run()
	{

		synchronized (dictionary)
		{
			if (data != null)
			{
				// The engine gets the whole array length; offset and length go only to reload.
				dictionary.engine.setData(data, this.data.length);
			}

			dictionary.reload(offset, length);
		}
	}
}
