package com.um.youpai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When external storage comes back, the app's directories are set up again.
 */
class MediaReceiver extends BroadcastReceiver {
	final App app;

	MediaReceiver(App app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			new Thread(new CacheSetupTask(app)).start();
		}
	}
}
