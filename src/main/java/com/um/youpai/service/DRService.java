package com.um.youpai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once at launch; it has no work of its own in this build and stops itself.
 */
public class DRService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
