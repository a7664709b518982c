package com.um.youpai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.data.Database;
import com.um.youpai.data.NotificationDao;
import com.um.youpai.net.data.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	@Test
	public void newFansAreShownUntilDismissed() throws Exception {
		StandInServer server = TestServer.start();
		server.store.addUser("u1", "pw");
		server.store.notify("u1", NotificationService.FANS_NOTIFICATION, "Bo", "New fan", "Bo follows you", "");
		// Cy's notice is kept so that its id can be dismissed and synced below.
		Store.Notice cy = server.store.notify("u1", NotificationService.FANS_NOTIFICATION, "Cy", "New fan", "Cy follows you", "");
		App app = App.getInstance();
		app.setCurrentAccount(Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The notification appears only after the start command returns, hence the polling wait
		// rather than an immediate assertion.
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		TestServer.await(() -> shadowOf(manager).getNotification(NotificationService.ID_2) != null);
		assertEquals("Cy follows you", shadowOf(shadowOf(manager).getNotification(NotificationService.ID_2)).getContentText());
		assertEquals(2, new NotificationDao().countActive("notification_list", NotificationService.TYPE_2));

		app.dismissNotification(NotificationService.FANS_NOTIFICATION);
		assertNull(shadowOf(manager).getNotification(NotificationService.ID_2));
		assertEquals(0, new NotificationDao().countActive("notification_list", NotificationService.TYPE_2));
		// The notice id is held as a string in the store but passed here as an int.
		app.dismissNotificationAndSync(Integer.parseInt(cy.id), NotificationService.FANS_NOTIFICATION);
		Cursor synced = Database.get().rawQuery("SELECT status FROM notification_list WHERE id=?", new String[] { cy.id });
		assertTrue(synced.moveToFirst());
		assertEquals(1, synced.getInt(0));
		synced.close();
		server.stop();
	}
}
