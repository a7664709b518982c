package com.um.youpai.db;

import android.content.ContentValues;

import com.um.youpai.data.Database;
import com.um.youpai.model.ContactGroup;

import java.util.ArrayList;

/**
 * Which time-axis items each event holds (table event_items).
 */
public class EventItemStore {
	public void save(ArrayList list) {
		for (Object o : list) {
			ContactGroup event = (ContactGroup) o;
			addItems(event.sortOrder, event.items);
		}
	}

	/** Adds these items to the event. */
	public void addItems(int eventId, ArrayList ids) {
		for (Object id : ids) {
			ContentValues values = new ContentValues();
			values.put("eventId", eventId);
			values.put("itemId", (Integer) id);
			Database.get().insert("event_items", null, values);
		}
	}

	/** The event holds these items and no others. */
	public void updateItems(int eventId, ArrayList ids) {
		delete(eventId);
		addItems(eventId, ids);
	}

	public void delete(int eventId) {
		Database.get().delete("event_items", "eventId=?", new String[] { String.valueOf(eventId) });
	}

	/** Empties these events, before they are saved again or when they are gone. */
	public void deleteIds(ArrayList eventIds) {
		for (Object id : eventIds) {
			delete((Integer) id);
		}
	}
}
