package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.db.FriendDao;
import com.um.youpai.model.FriendItem;
import com.um.youpai.model.ProfileSettings;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private static Intent open(Class<?> screen, String userId, int type) {
		ProfileSettings user = new ProfileSettings();
		user.token = userId;
		return new Intent(App.getInstance(), screen).putExtra("extra", user).putExtra("extraUType", type);
	}

	private static StandInServer serverWithFriends() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		server.store.addUser("10002", "pw").nickname = "Ann";
		server.store.addUser("10003", "pw").nickname = "Bob";
		server.store.follow("u1", "10002");
		server.store.follow("10003", "u1");
		server.store.follow("10003", "10002");
		return server;
	}

	/**
	 * Renders the row at the given position through the adapter and returns the text of its middle
	 * view, which holds the name.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.middle)).getText().toString();
	}

	@Test
	public void myIdolsAndFansLoadFollowBackAndOpenAddFriends() throws Exception {
		StandInServer server = serverWithFriends();
		final RFriendsUI screen = Robolectric.buildActivity(RFriendsUI.class, open(RFriendsUI.class, "u1", 1)).setup().get();
		TestServer.await(() -> screen.idols.size() == 1);
		assertEquals("Ann", name(screen.idolsList.getListView(), 0));
		// The loaded idol is also cached as one row of r_idols.
		assertEquals(1, new FriendDao().query("r_idols", true, Integer.MAX_VALUE, false, 20).size());

		screen.fansBtn.performClick();
		TestServer.await(() -> screen.fans.size() == 1);
		ListView fans = screen.fansList.getListView();
		assertEquals("Bob", name(fans, 0));
		// The right-hand view of a fan row follows that fan back. Afterwards u1 follows 10003 on
		// the server, the idol list grows to two and Bob becomes mutual.
		fans.getAdapter().getView(0, null, fans).findViewById(R.id.right).performClick();
		TestServer.await(() -> server.store.follows.get("u1").containsKey("10003"));
		TestServer.await(() -> screen.idols.size() == 2);
		assertEquals(FriendItem.RELATION_MUTUAL, ((FriendItem) screen.fans.get(0)).relation);

		screen.findViewById(R.id.addFriendParent).performClick();
		assertEquals(ROpenFriendsAddedUI.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		server.stop();
	}

	@Test
	public void unfollowingLeavesMyFansAndARefusedFollowKeepsTheRow() throws Exception {
		StandInServer server = serverWithFriends();
		final RFriendsUI screen = Robolectric.buildActivity(RFriendsUI.class, open(RFriendsUI.class, "u1", 1)).setup().get();
		TestServer.await(() -> screen.idols.size() == 1);
		final FriendItem ann = (FriendItem) screen.idols.get(0);
		ListView idols = screen.idolsList.getListView();
		// The same right-hand view on an idol row unfollows, which sets Ann's relation to none.
		idols.getAdapter().getView(0, null, idols).findViewById(R.id.right).performClick();
		TestServer.await(() -> ann.relation == FriendItem.RELATION_NONE);
		for (Object fan : new FriendDao().query("r_fans", true, Integer.MAX_VALUE, false, 20)) {
			assertNotEquals("10002", ((FriendItem) fan).userId);
		}

		screen.fansBtn.performClick();
		TestServer.await(() -> screen.fans.size() == 1);
		FriendItem bob = (FriendItem) screen.fans.get(0);
		// Removing Bob on the server makes the follow-back fail with "No such user", and his row
		// keeps the follower relation.
		server.store.users.remove("10003");
		ListView fans = screen.fansList.getListView();
		fans.getAdapter().getView(0, null, fans).findViewById(R.id.right).performClick();
		TestServer.await(() -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(FriendItem.RELATION_FOLLOWER, bob.relation);
		server.stop();
	}

	@Test
	public void olderPagesAppendAndNewerOnesGoOnTop() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		// Starts from an empty r_idols cache, so only the 25 server entries are listed.
		com.um.youpai.data.Database.get().delete("r_idols", null, null);
		Map<String, Integer> idols = new java.util.concurrent.ConcurrentHashMap<>();
		for (int i = 1; i <= 25; i++) {
			server.store.addUser(String.valueOf(10100 + i), "pw");
			// The values run from 1001 to 1025, and the list is expected in descending order of
			// them. So 10101, with 1001, ends up last at index 24 after the second page.
			idols.put(String.valueOf(10100 + i), 1000 + i);
		}
		server.store.follows.put("u1", idols);
		final RFriendsUI screen = Robolectric.buildActivity(RFriendsUI.class, open(RFriendsUI.class, "u1", 1)).setup().get();
		// The first load shows 20 entries, and onLoadMore appends the remaining 5.
		TestServer.await(() -> screen.idols.size() == 20);
		screen.idolsRefreshListener.onLoadMore();
		TestServer.await(() -> screen.idols.size() == 25);
		assertEquals("10101", ((FriendItem) screen.idols.get(24)).userId);

		server.store.addUser("10200", "pw");
		idols.put("10200", 2000);
		// 10200 has the largest value, 2000, so a refresh puts it at index 0 ahead of the 25
		// already shown.
		screen.idolsRefreshListener.onRefresh();
		TestServer.await(() -> screen.idols.size() == 26);
		assertEquals("10200", ((FriendItem) screen.idols.get(0)).userId);
		server.stop();
	}

	@Test
	public void anotherUsersListsComeFromTheServerAndOwnProfileOpensMine() throws Exception {
		StandInServer server = serverWithFriends();
		// Viewing another user's fans must not change the cached count of u1's fans.
		int cached = new FriendDao().query("r_fans", true, Integer.MAX_VALUE, false, 20).size();
		final RFriendsOtherUI other = Robolectric.buildActivity(RFriendsOtherUI.class, open(RFriendsOtherUI.class, "10002", 2)).setup().get();
		TestServer.await(() -> other.fans.size() == 2);
		assertEquals(cached, new FriendDao().query("r_fans", true, Integer.MAX_VALUE, false, 20).size());

		ListView fans = other.fansList.getListView();
		fans.getAdapter().getView(0, null, fans).findViewById(R.id.middle).performClick();
		Intent profile = shadowOf(other).getNextStartedActivity();
		assertEquals(TPhotoOtherUI.class.getName(), profile.getComponent().getClassName());
		// Either of Ann's two fans may come first, so both ids are accepted.
		assertTrue(java.util.Arrays.asList("u1", "10003").contains(((ProfileSettings) profile.getSerializableExtra("extra")).token));

		RFriendsOtherUI mine = Robolectric.buildActivity(RFriendsOtherUI.class, open(RFriendsOtherUI.class, "u1", 1)).setup().get();
		// Opening the other-user screen for the signed-in user hands over to RFriendsUI and
		// finishes itself.
		assertEquals(RFriendsUI.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mine.isFinishing());
		server.stop();
	}
}
