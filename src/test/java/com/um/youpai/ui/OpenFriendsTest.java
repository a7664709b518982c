/*
 * Tests the friend screens of the open platforms with Robolectric. The first test lists app users
 * who share a bound platform, follows one and binds a second platform. The next two tests page and
 * sort a platform's friends from the static SinaFriendsOption.friends list. That list is shared,
 * so each of those tests clears it first. The last test checks how the invite screen packs
 * mentions into posts, and its refusals for empty text, too many topics and no network. Work done
 * on the platforms is observed through ShareTask.performed.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.open.share.sina.api.SinaFriendsOption;
import com.open.share.task.ShareTask;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.model.ContactIndex;
import com.um.youpai.model.FriendItem;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpenFriendsTest {
	/**
	 * Sends a down at y 10 and an up at y 400 a hundred milliseconds later, with no moves in
	 * between, as a 390-pixel downward pull.
	 */
	private static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void friendsOnTheAppAreFollowedAndAPlatformIsBoundThenOpened() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		final Store.User me = server.store.users.get("u1");
		// The current user and Ann both hold platform 1, while user 10003 holds only platform 2.
		// So the list must show exactly one contact, Ann, tagged as coming from Sina.
		me.tokens.put(1, "sina");
		Store.User ann = server.store.addUser("10002", "pw");
		ann.nickname = "Ann";
		ann.tokens.put(1, "sina");
		server.store.addUser("10003", "pw").tokens.put(2, "tencent");

		final ROpenFriendsAddedUI screen = Robolectric.buildActivity(ROpenFriendsAddedUI.class).setup().get();
		TestServer.await(() -> screen.contacts.size() == 1 && screen.contactList.getVisibility() == View.VISIBLE);
		View row = screen.inviteAdapter.getView(0, null, screen.contactList);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.middle)).getText().toString());
		assertEquals(":Sina", ((TextView) row.findViewById(R.id.comesFrom)).getText().toString());
		// The right-hand button follows Ann. Her relation changes asynchronously, and the server's
		// follow map must then hold the pair.
		row.findViewById(R.id.right).performClick();
		TestServer.await(() -> ((FriendItem) screen.contacts.get(0)).relation == FriendItem.RELATION_FOLLOWING);
		assertTrue(server.store.follows.get("u1").containsKey("10002"));

		// The first click on item_1 binds platform 2 and follows example_account there. The second
		// click, now bound, opens that platform's friend list with extraOpen 2.
		screen.findViewById(R.id.item_1).performClick();
		TestServer.await(() -> me.tokens.containsKey(2) && ShareTask.performed.contains("follow 2 example_account"));
		screen.findViewById(R.id.item_1).performClick();
		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals(ROpenFriendsListUI.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("extraOpen", 0));
		server.stop();
	}

	@Test
	public void platformFriendsSortByPinyinJumpByLetterAndAreInvited() throws Exception {
		SinaFriendsOption.friends.clear();
		// Each entry is uid, name and avatar address; only Alice has an avatar.
		SinaFriendsOption.friends.add(new String[] { "zs", "张三", "" });
		SinaFriendsOption.friends.add(new String[] { "alice", "Alice", "http://localhost:1/alice.png" });
		SinaFriendsOption.friends.add(new String[] { "ls", "李四", "" });
		final ROpenFriendsListUI screen = Robolectric.buildActivity(ROpenFriendsListUI.class,
				new Intent(App.getInstance(), ROpenFriendsListUI.class).putExtra("extraOpen", 1)).setup().get();
		pullDown(screen.contactList);
		TestServer.await(() -> screen.friends.size() == 3);
		ArrayList<String> letters = new ArrayList<String>();
		for (Object friend : screen.friends) {
			letters.add(((ContactIndex) friend).pinyin);
		}
		// Sorted by pinyin initial, so 李四 files under L and 张三 under Z, after Alice.
		assertEquals(Arrays.asList("A", "L", "Z"), letters);

		// Confirming with no friend selected is refused with a toast.
		screen.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(screen.getString(R.string.inviteFriend_selected_null), ShadowToast.getTextOfLatestToast());

		// Choosing Z selects position 2 and shows the letter overlay, which hides again by itself.
		new LetterSelectListener(screen).onLetterSelected("Z");
		assertEquals(View.VISIBLE, screen.letterOverlay.getVisibility());
		assertEquals(2, ((ListView) screen.contactList.getListView()).getSelectedItemPosition());
		TestServer.await(() -> screen.letterOverlay.getVisibility() == View.GONE);

		ListView list = screen.contactList.getListView();
		// A row that showed Alice, bound again to a friend with no avatar, drops Alice's late one.
		View row = screen.adapter.getView(0, null, list);
		ImageView avatar = (ImageView) row.findViewById(R.id.ContactList_item_imageview);
		// Rebinding the row to position 1, which has no avatar, must leave Alice's late image
		// unset.
		screen.adapter.getView(1, row, list);
		new ContactAvatarCallback(screen.adapter, avatar).onImageLoaded("http://localhost:1/alice.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertNull(avatar.getDrawable());

		// Ticking position 2 selects 张三, so the invite carries only uid "zs".
		screen.adapter.getView(2, null, list).findViewById(R.id.ContactList_item_checkbox).performClick();
		screen.findViewById(R.id.topConfrimBtn).performClick();
		Intent invite = shadowOf(screen).getNextStartedActivity();
		assertEquals(ROpenFriendsInviteUI.class.getName(), invite.getComponent().getClassName());
		assertEquals(Arrays.asList("zs"), invite.getSerializableExtra("Uids"));
	}

	@Test
	public void aPullDownStartsTheListOverAndAPullUpAppends() throws Exception {
		SinaFriendsOption.friends.clear();
		// 35 friends, f10 to f44.
		for (int i = 10; i < 45; i++) {
			SinaFriendsOption.friends.add(new String[] { "f" + i, "Friend " + i, "" });
		}
		final ROpenFriendsListUI screen = Robolectric.buildActivity(ROpenFriendsListUI.class,
				new Intent(App.getInstance(), ROpenFriendsListUI.class).putExtra("extraOpen", 1)).setup().get();
		// From an empty list, one load reaches 30 and the next adds the remaining 5.
		screen.onLoadMore();
		TestServer.await(() -> screen.friends.size() == 30);
		screen.onLoadMore();
		TestServer.await(() -> screen.friends.size() == 35);
		// The pull-down restarts the list at 10. The load that follows must again reach all 35
		// with no name repeated, which the set size of 35 checks.
		pullDown(screen.contactList);
		TestServer.await(() -> screen.friends.size() == 10);
		screen.onLoadMore();
		TestServer.await(() -> screen.friends.size() == 35);
		java.util.HashSet<String> names = new java.util.HashSet<String>();
		for (Object friend : screen.friends) {
			names.add(((ContactIndex) friend).name);
		}
		assertEquals(35, names.size());
	}

	@Test
	public void inviteIsPackedIntoPostsThatFitAndRefusedWhenEmptyOrOffline() throws Exception {
		// Five uids, friend_000 to friend_004, to be mentioned in the invite.
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			ids.add("friend_00" + i);
		}
		Intent intent = new Intent(App.getInstance(), ROpenFriendsInviteUI.class).putExtra("extraOpen", 1).putExtra("Uids", ids);
		ROpenFriendsInviteUI screen = Robolectric.buildActivity(ROpenFriendsInviteUI.class, intent).setup().get();
		EditText text = (EditText) screen.findViewById(R.id.inviteEditText);
		// The default text already holds the app name as a topic.
		assertTrue(text.getText().toString().contains("#" + screen.getString(R.string.app_name) + "#"));

		text.setText("");
		screen.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(screen.getString(R.string.luck_share_need_input), ShadowToast.getTextOfLatestToast());
		// On empty text, two topic clicks give "####", and the inserts make "#b##c#". A third
		// topic is then refused, so two topics is the most the text may hold.
		screen.findViewById(R.id.share_btn_topic).performClick();
		screen.findViewById(R.id.share_btn_topic).performClick();
		text.getText().insert(1, "b");
		text.getText().insert(4, "c");
		assertEquals("#b##c#", text.getText().toString());
		screen.findViewById(R.id.share_btn_topic).performClick();
		assertEquals(screen.getString(R.string.share_topic_limit), ShadowToast.getTextOfLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, confirming shows the connection toast and keeps the screen open;
		// the saved network is restored afterwards.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		screen.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(screen.getString(R.string.more_detect_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		String body = "";
		// A body of 100 characters.
		for (int i = 0; i < 10; i++) {
			body += "0123456789";
		}
		text.setText(body);
		screen.findViewById(R.id.topConfrimBtn).performClick();
		// The five mentions need two posts. The first post holds three mentions, joined by
		// full-width semicolons, before the body, and the other two go into a second post.
		TestServer.await(() -> ShareTask.performed.stream().filter(p -> p.startsWith("share 1 @")).count() == 2);
		assertTrue(ShareTask.performed.contains("share 1 @friend_000；@friend_001；@friend_002；" + body + " null"));
		assertTrue(screen.isFinishing());
	}
}
