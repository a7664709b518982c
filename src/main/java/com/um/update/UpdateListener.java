package com.um.update;

/**
 * Events of the update check, on the UI thread: 0 a newer version exists, 18 download progress
 * (intExtra = percent), 16 downloaded, 17 failed.
 */
public interface UpdateListener {
	void onEvent(int eventId, int intExtra, Object obj);
}
