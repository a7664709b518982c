package com.um.youpai.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.model.GroundItem;
import com.um.youpai.model.PropertyEntry;
import com.um.youpai.model.ReplyItem;
import com.um.youpai.model.UserProfile;
import com.um.youpai.net.data.account.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareRequestsTest {
	private StandInServer server;
	private final TestServer.Result result = new TestServer.Result();

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		server.store.addUser("u1", "pw");
		server.store.addUser("u2", "pw2").nickname = "Bo";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** u2 publishes a photo; the item's id. */
	private int publishAsU2() {
		// The upload is attributed to whichever account is current, so u2 is made current only for
		// this call. "/nonexistent" is passed as the local photo path, and "1.5" and "2.5" become
		// latitude and longitude.
		App.getInstance().setCurrentAccount(Account.create("u2", "", "", "", "", "pw2", 1, 1, 3));
		new UploadTimeAxis("p.jpg", server.fileUrl("p.jpg"), "jpg", "h", "/nonexistent", "Sunset", "", 10, "1.5", "2.5", "beach", 5, 1, result).run();
		App.getInstance().setCurrentAccount(Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		// The new item's id is returned in the rank field of the UserProfile result.
		return ((UserProfile) result.bundle.getSerializable("result_obj")).rank;
	}

	@Test
	public void commentsComeBackEachWithItsOwnReplies() {
		int item = publishAsU2();
		new AddCommentRequest("Nice", 0, "Ann", item, null, 0, 1, result).run();
		// The comment id comes back as an int payload and is used below as both ids of the reply.
		int first = result.bundle.getInt("result_obj");
		new AddCommentRequest("Where?", 0, "Cy", item, null, 0, 1, result).run();
		new AddReplyRequest("Thanks", first, first, "Bo", 0, null, 1, result).run();
		assertEquals(0, result.code());

		// Comments are expected newest first, so "Where?" precedes "Nice". Each one carries only
		// its own replies in messages.
		new GetCommentRequest(item, 1, 20, 0, 1, result).run();
		ArrayList comments = (ArrayList) result.bundle.getSerializable("result_obj");
		assertEquals(2, comments.size());
		GroundItem newest = (GroundItem) comments.get(0);
		GroundItem answered = (GroundItem) comments.get(1);
		assertEquals("Where?", newest.title);
		assertTrue(newest.messages.isEmpty());
		assertEquals("Nice", answered.title);
		assertEquals("Thanks", ((ReplyItem) answered.messages.get(0)).content);
	}

	@Test
	public void friendsFeedDetailByIdAndWallShowThePublishedItem() {
		int item = publishAsU2();
		// After these steps u2 follows one user (u1) and has two fans (u1 and u3). The feed,
		// detail and list requests must all report these counts alike.
		server.store.follow("u1", "u2");
		new AddCommentRequest("Nice", 0, "Ann", item, null, 0, 1, result).run();
		server.store.timeItems.get(item).praisedBy.add("u1");
		server.store.timeItems.get(item).praisedBy.add("u3");
		server.store.follow("u2", "u1");
		server.store.follow("u3", "u2");

		new FriendDynamicRequest("u1", 1, 20, 0, 0, 1, result).run();
		UserProfile friend = (UserProfile) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0);
		assertEquals("u2", friend.settings.token);
		assertEquals("Sunset", ((GroundItem) friend.photos.get(0)).title);
		assertEquals(1, friend.followCount);
		assertEquals(2, friend.fansCount);

		new ShareDetailRequest(item, 1, result).run();
		UserProfile detail = (UserProfile) result.bundle.getSerializable("result_obj");
		assertEquals("Bo", detail.settings.pushId);
		assertEquals("Sunset", detail.name);
		assertEquals(2, detail.fansCount);
		assertEquals(1, detail.followCount);
		assertEquals(1, detail.idolCount);

		new TimeAxisListRequest("u2", 1, 20, 0, 5, 1, result).run();
		UserProfile listed = (UserProfile) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0);
		assertEquals(detail.fansCount, listed.fansCount);
		assertEquals(detail.followCount, listed.followCount);
		assertEquals(detail.idolCount, listed.idolCount);

		// Id 999 does not exist, so only the published item comes back. Its longitude 2.5 is the
		// "2.5" string sent at upload.
		new ShareByIdRequest(new ArrayList<Integer>(Arrays.asList(item, 999)), 1, result).run();
		ArrayList byId = (ArrayList) result.bundle.getSerializable("result_obj");
		assertEquals(1, byId.size());
		assertEquals(2.5, ((UserProfile) byId.get(0)).longitude, 0);

		// Wall 7 is filled directly in the store. Each entry pairs the item id, as a string, with
		// its file URL.
		server.store.shareWalls.put(7, Arrays.asList(item));
		new ShareWallRequest(7, 20, 0, 1, result).run();
		PropertyEntry entry = (PropertyEntry) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0);
		assertEquals(String.valueOf(item), entry.key);
		assertEquals(server.fileUrl("p.jpg"), entry.value);
	}
}
