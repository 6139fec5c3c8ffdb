/*
 * Builds flag drawables on the looper it is given, caches them in the manager's shared map and
 * replies to the requester. A request carries the flag id in arg1 and a Messenger in replyTo, and
 * the reply has what 1 with the drawable as obj.
 */
package com.evrivo.core;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

final class DrawableCacheHandler extends Handler
{
	private final Launcher.DrawableManager manager;

    public DrawableCacheHandler(Launcher.DrawableManager manager, Looper looper)
    {
    	super(looper);
    	this.manager = manager;
    }

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		int flagId = msg.arg1;

		BitmapDrawable drawable = manager.createDrawable(flagId);
		manager.cache.put(flagId, drawable);

		// Caps the cache at 100 entries: the 101st put makes the size 101, so one entry, the first
		// the key set iterates, is dropped.
		if (manager.cache.size() > 100)
			manager.cache.remove(manager.cache.keySet().iterator().next());

		try
		{
			msg.replyTo.send(obtainMessage(1, drawable));
		}
		catch (RemoteException e)
		{
            e.printStackTrace();
		}
	}
}
