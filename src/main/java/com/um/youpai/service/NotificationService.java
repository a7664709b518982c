package com.um.youpai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the server's notifications in the status bar. Each kind has a type and a fixed id.
 */
public class NotificationService extends Service {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int ID_1 = 1001;
	public static final int ID_2 = 1002;
	public static final int ID_3 = 1003;
	public static final int ID_4 = 1004;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
