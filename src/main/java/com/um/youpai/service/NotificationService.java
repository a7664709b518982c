/*
 * Polls the server for the signed-in user's notifications and posts status-bar notifications from
 * the reply. onStartCommand starts a self-repeating poll on the service's Handler, and each poll
 * sends a NotifyListTask with this service as listener. onResponse builds one notification per
 * kind from the dao's count and the first reply item of that kind. onDestroy stops the polling.
 */
package com.um.youpai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.um.youpai.App;
import com.um.youpai.data.NotificationDao;
import com.um.youpai.model.NotifyItem;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.request.NotifyListTask;

import java.util.ArrayList;

/**
 * Fetches the signed-in user's notifications every few minutes (NotifyListTask keeps them in
 * notification_list) and shows one status-bar notification per kind that has any not dismissed.
 */
public class NotificationService extends Service implements ResponseListener {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int ID_1 = 1001;
	public static final int ID_2 = 1002;
	public static final int ID_3 = 1003;
	public static final int ID_4 = 1004;
	/** New fans. */
	public static final int FANS_NOTIFICATION = TYPE_2;
	/**
	 * 5 × 60 × 1000 = 300000 ms, five minutes between polls.
	 */
	static final long PERIOD = 5 * 60 * 1000L;
	/**
	 * IDS[i] is the notification id for TYPES[i], so a new kind needs an entry in both arrays.
	 */
	private static final int[] TYPES = { TYPE_1, TYPE_2, TYPE_3, TYPE_4 };
	private static final int[] IDS = { ID_1, ID_2, ID_3, ID_4 };

	private final Handler handler = new Handler();
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			Account account = App.getInstance().getCurrentAccount();
			if (account != null) {
				NetworkManager.getInstance().send(new NotifyListTask(IdGenerator.nextId(), NotificationService.this, account.getUserId(), 1, 20, 0, 0));
			}
			// The next poll is scheduled even when nobody is signed in, so polling picks up by
			// itself after a login.
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the pending poll first keeps a repeated start from running two polling loops at
		// once.
		handler.removeCallbacks(poll);
		handler.post(poll);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public boolean onResponse(int requestId, Bundle result) {
		ArrayList items = (ArrayList) result.getSerializable("result_obj");
		if (result.getInt("result_code") != 0 || items == null || items.isEmpty()) {
			return false;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 a channel must exist before posting, and creating the same channel again
			// is allowed.
			manager.createNotificationChannel(new NotificationChannel("youpai", "Youpai", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationDao dao = new NotificationDao();
		for (int i = 0; i < TYPES.length; i++) {
			int count = dao.countActive("notification_list", TYPES[i]);
			NotifyItem latest = null;
			for (Object o : items) {
				// latest is the first item of this kind in reply order; later items of the kind
				// are skipped.
				if (((NotifyItem) o).type == TYPES[i] && latest == null) {
					latest = (NotifyItem) o;
				}
			}
			if (count > 0 && latest != null) {
				Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, "youpai") : new Notification.Builder(this);
				// Each kind has a fixed id, so a new post replaces that kind's earlier
				// notification; e.g. 3 active type-2 entries and a type-2 item in the reply give
				// id 1002 showing number 3.
				manager.notify(IDS[i], builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(latest.title)
						.setContentText(latest.summary).setNumber(count).setAutoCancel(true).build());
			}
		}
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
