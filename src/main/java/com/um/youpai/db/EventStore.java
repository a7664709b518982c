/*
 * Writes events to the events table through the shared Database, keyed by id, which save takes
 * from each ContactGroup's sortOrder. save writes whole rows, updateContent and updateTime each
 * change one column of one row, and delete and deleteIds remove rows. Which items an event holds
 * is not stored here; EventItemStore keeps that in event_items.
 */
package com.um.youpai.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.data.Database;
import com.um.youpai.model.ContactGroup;

import java.util.ArrayList;

/**
 * The user's events (table events): id, name, creation and update time.
 */
public class EventStore {
	public void save(ArrayList list) {
		for (Object o : list) {
			ContactGroup event = (ContactGroup) o;
			ContentValues values = new ContentValues();
			values.put("id", event.sortOrder);
			values.put("name", event.name);
			values.put("createTime", event.createTime);
			values.put("updateTime", event.updateTime);
			// With CONFLICT_REPLACE, a row that clashes with a stored one on a unique key is
			// deleted and this one inserted, so saving the same event again replaces it rather
			// than failing.
			Database.get().insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void updateContent(int eventId, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		Database.get().update("events", values, "id=?", new String[] { String.valueOf(eventId) });
	}

	public void updateTime(int eventId, long time) {
		ContentValues values = new ContentValues();
		values.put("updateTime", time);
		Database.get().update("events", values, "id=?", new String[] { String.valueOf(eventId) });
	}

	public void delete(int eventId) {
		Database.get().delete("events", "id=?", new String[] { String.valueOf(eventId) });
	}

	/**
	 * Each element is cast to Integer, so a non-Integer element throws partway through and leaves
	 * the earlier events already deleted.
	 */
	public void deleteIds(ArrayList eventIds) {
		for (Object id : eventIds) {
			delete((Integer) id);
		}
	}
}
