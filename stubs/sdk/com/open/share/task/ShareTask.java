/*
 * Stand-in for the social share SDK (com.open.share): one piece of work for a platform, run by
 * TaskManager or inline. With no network to the platforms, what a task would send is kept in
 * performed, and its listener is told it went through.
 */
package com.open.share.task;

import com.open.share.listener.ShareAuthListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ShareTask implements Runnable {
	/** What the tasks sent to the platforms, in order. */
	public static final List<String> performed = new CopyOnWriteArrayList<String>();

	protected static void record(String what, ShareAuthListener listener) {
		performed.add(what);
		if (listener != null) {
			listener.onResult(0, null);
		}
	}
}
