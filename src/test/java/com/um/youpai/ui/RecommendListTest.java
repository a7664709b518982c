package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.youpai.TestServer;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendListTest {
	@Test
	public void pagesLoadUntilEmptyOpenTheirAddressAndAreKeptForAFailure() throws Exception {
		StandInServer server = TestServer.start();
		server.store.recommends.add(new Store.Recommend("Cam", "A camera", "", "http://a/cam"));
		server.store.recommends.add(new Store.Recommend("Map", "A map", "", "http://a/map"));
		ActivityController<RecommendListActivity> controller = Robolectric.buildActivity(RecommendListActivity.class).setup();
		final RecommendListActivity screen = controller.get();
		// Paging ends when hasMore is false and no request is pending, which pendingRequestId
		// marks as -1.
		TestServer.await(() -> !screen.hasMore && screen.pendingRequestId == -1);
		assertEquals(2, screen.items.size());
		// Once the list is complete, the footer shows the scroll-to-top label instead of loading.
		assertEquals(screen.getString(R.string.recommendedlist_scrollTohead), screen.footerLabel.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.RecommendedList_listView);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Map", ((TextView) row.findViewById(R.id.RecommendedList_item_name)).getText().toString());

		// Clicking a row opens its address as the started intent's data.
		list.performItemClick(row, 1, 1);
		assertEquals("http://a/map", shadowOf(screen).getNextStartedActivity().getDataString());
		controller.pause().stop().destroy();
		server.stop();

		final RecommendListActivity offline = Robolectric.buildActivity(RecommendListActivity.class).setup().get();
		// The server is down, so only the two locally saved items load, in their original order
		// with Cam first, alongside the network toast. The tips image stays hidden.
		TestServer.await(() -> offline.localLoaded && offline.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, offline.items.size());
		assertEquals("Cam", offline.items.get(0).nickname);
		assertFalse(offline.tipsImage.getVisibility() == View.VISIBLE);
	}
}
