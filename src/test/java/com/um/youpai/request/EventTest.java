package com.um.youpai.request;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.um.server.StandInServer;
import com.um.youpai.TestServer;
import com.um.youpai.data.Database;
import com.um.youpai.model.ContactGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
	/**
	 * Runs a one-column COUNT query with the event id as its only bound parameter and returns the
	 * first row's value; the cursor is closed before the method returns.
	 */
	private static int count(String sql, int eventId) {
		Cursor c = Database.get().rawQuery(sql, new String[] { String.valueOf(eventId) });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static int items(int eventId) {
		return count("SELECT COUNT(*) FROM event_items WHERE eventId=?", eventId);
	}

	@Test
	public void eventIsAddedChangedSyncedAndDeleted() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		TestServer.Result result = new TestServer.Result();

		AddEventTask add = new AddEventTask(1, result, "u1", "Trip", new ArrayList<Integer>(Arrays.asList(1, 2)));
		// run() is called directly, so the task finishes on the test thread before the asserts
		// run.
		add.run();
		ContactGroup trip = (ContactGroup) result.bundle.getSerializable("result_obj");
		assertEquals(2, items(trip.sortOrder));
		assertEquals(1, count("SELECT COUNT(*) FROM events WHERE id=?", trip.sortOrder));

		// With one id list the action adds items: two items plus item 3 gives 3, both locally and
		// on the server.
		new EventActionTask(1, result, "u1", trip.sortOrder, new ArrayList<Integer>(Arrays.asList(3))).run();
		assertEquals(3, items(trip.sortOrder));
		assertEquals(3, server.store.events.get(trip.sortOrder).items.size());
		// With an old list and a new list, [1,2,3] becomes [7], which leaves 1 item.
		new EventActionTask(1, result, "u1", trip.sortOrder, new ArrayList<Integer>(Arrays.asList(1, 2, 3)), new ArrayList<Integer>(Arrays.asList(7))).run();
		assertEquals(1, items(trip.sortOrder));

		// Another phone renamed the trip and removed a second event: a sync brings both changes.
		new AddEventTask(1, result, "u1", "Party", new ArrayList<Integer>(Arrays.asList(5))).run();
		ContactGroup party = (ContactGroup) result.bundle.getSerializable("result_obj");
		server.store.events.get(trip.sortOrder).name = "Holiday";
		// The server copy gets a later update time along with its new name.
		server.store.events.get(trip.sortOrder).updateTime += 60000;
		server.store.events.remove(party.sortOrder);
		ArrayList<ContactGroup> known = new ArrayList<ContactGroup>(Arrays.asList(trip, party));
		// Both known events are passed in; afterwards the rename is stored locally, and the
		// removed event and its items are gone.
		new GetEventListTask(1, result, known, "u1", 1, System.currentTimeMillis(), 20).run();
		Cursor c = Database.get().rawQuery("SELECT name FROM events WHERE id=?", new String[] { String.valueOf(trip.sortOrder) });
		c.moveToFirst();
		assertEquals("Holiday", c.getString(0));
		c.close();
		assertEquals(1, items(trip.sortOrder));
		assertEquals(0, count("SELECT COUNT(*) FROM events WHERE id=?", party.sortOrder));
		assertEquals(0, items(party.sortOrder));

		// After sorting with EventIdComparator, party must come first.
		Collections.sort(known, new EventIdComparator());
		assertEquals(party.sortOrder, known.get(0).sortOrder);

		// A list of the same size replaces the items; an empty one deletes the event.
		new EventActionTask(1, result, "u1", trip.sortOrder, new ArrayList<Integer>(Arrays.asList(7)), new ArrayList<Integer>(Arrays.asList(8))).run();
		// Replacing [7] with [8] swaps the single item locally and on the server.
		assertEquals(1, count("SELECT COUNT(*) FROM event_items WHERE itemId=8 AND eventId=?", trip.sortOrder));
		assertEquals(Arrays.asList(8), server.store.events.get(trip.sortOrder).items);
		new EventActionTask(1, result, "u1", trip.sortOrder, new ArrayList<Integer>(Arrays.asList(8)), new ArrayList<Integer>()).run();
		// An empty new list removes the event row and all of its items.
		assertEquals(0, count("SELECT COUNT(*) FROM events WHERE id=?", trip.sortOrder));
		assertEquals(0, items(trip.sortOrder));
		server.stop();
	}
}
