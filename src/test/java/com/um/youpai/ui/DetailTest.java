/*
 * Opens TDetailUI for an item that u2 ("Bo") published and checks it as viewed by u1. It covers
 * the loaded fields, praise toggling, the author and map links, and the "No such item" toast once
 * the server has dropped the item. The item is uploaded as u2 before the current account switches
 * to u1, so the praise counts as another user's.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.model.ProfileSettings;
import com.um.youpai.model.UserProfile;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.request.UploadTimeAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private static TDetailUI open(int id) {
		// The screen finds its item through the "detailId" extra.
		return Robolectric.buildActivity(TDetailUI.class, new Intent(App.getInstance(), TDetailUI.class).putExtra("detailId", id)).setup().get();
	}

	@Test
	public void detailShowsTheItemPraiseTogglesAndTheAuthorOpens() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		server.store.addUser("u2", "pw2").nickname = "Bo";
		App.getInstance().setCurrentAccount(Account.create("u2", "", "", "", "", "pw2", 1, 1, 3));
		TestServer.Result result = new TestServer.Result();
		new UploadTimeAxis("p.jpg", server.fileUrl("p.jpg"), "jpg", "h", "/nonexistent", "Sunset", "", 10, "1.5", "2.5", "beach", 5, 1, result).run();
		final int id = ((UserProfile) result.bundle.getSerializable("result_obj")).rank;
		App.getInstance().setCurrentAccount(Account.create("u1", "", "", "", "", "pw", 1, 1, 3));

		final TDetailUI screen = open(id);
		// Loading is finished once the progress dialog is hidden.
		TestServer.await(() -> !screen.progressDialog.isShowing());
		assertEquals("Bo", screen.nickText.getText().toString());
		assertEquals("Sunset", screen.contentText.getText().toString());
		assertEquals(View.VISIBLE, screen.locationLayout.getVisibility());
		assertEquals("0", screen.praiseCount.getText().toString());
		assertEquals("Comments: 0", screen.commentText.getText().toString());

		// Each click flips the praise, so the count goes from 0 to 1 and back to 0, and the server
		// records u1 in praisedBy.
		screen.praiseLayout.performClick();
		TestServer.await(() -> screen.praiseCount.getText().toString().equals("1"));
		assertTrue(server.store.timeItems.get(id).praisedBy.contains("u1"));
		screen.praiseLayout.performClick();
		TestServer.await(() -> screen.praiseCount.getText().toString().equals("0"));

		screen.nickText.performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(TPhotoOtherUI.class.getName(), profile.getComponent().getClassName());
		assertEquals("u2", ((ProfileSettings) profile.getSerializableExtra("extra")).token);
		screen.locationClickArea.performClick();
		// The map link is a geo URI built from the latitude "1.5" and longitude "2.5" sent at
		// upload.
		assertEquals("geo:1.5,2.5", shadowOf(screen).getNextStartedActivity().getDataString());

		// With the item gone from the server, both a praise click and a fresh open must end in the
		// same toast.
		server.store.timeItems.remove(id);
		screen.praiseLayout.performClick();
		TestServer.await(() -> "No such item".equals(ShadowToast.getTextOfLatestToast()));
		final TDetailUI missing = open(id);
		TestServer.await(() -> !missing.progressDialog.isShowing());
		assertEquals("No such item", ShadowToast.getTextOfLatestToast());
		server.stop();
	}
}
