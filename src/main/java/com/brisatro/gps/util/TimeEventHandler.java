package com.brisatro.gps.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Repeating time events on the main thread. Each message calls its listener every msec
 * milliseconds, with the id that addRefreshTimeEventMessage returned, until removeMessage(id).
 */
public class TimeEventHandler 
{
	private Handler handler;
	private int lastID = 0;
	private final SparseArray<Runnable> messages = new SparseArray<Runnable>();

	/**
	 * Binds the handler to the main thread. A later call keeps the handler and its messages.
	 */
	public void start()
	{
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
	}

	public Object addRefreshTimeEventMessage(Context context, final TimeEventListener listener, final int msec)
	{
		final int id = ++lastID;
		Runnable message = new Runnable() {
			public void run() {
				// Posted again before the listener runs, so the listener may remove it.
				handler.postDelayed(this, msec);
				listener.onTimeEvent(id);
			}
		};
		messages.put(id, message);
		handler.postDelayed(message, msec);
		return id;
	}

	public void removeMessage(Object id)
	{
		Runnable message = messages.get((Integer) id);
		if (message != null) {
			handler.removeCallbacks(message);
			messages.remove((Integer) id);
		}
	}
}
