package com.um.youpai.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.um.youpai.model.NotifyItem;

import java.util.ArrayList;

/**
 * Local notification records (table notification_list).
 */
public class NotificationDao {
	/** Saves a page of notifications; one already here keeps whether it was dismissed. */
	public void save(String table, ArrayList list) {
		for (Object o : list) {
			NotifyItem item = (NotifyItem) o;
			ContentValues values = new ContentValues();
			values.put("type", item.type);
			values.put("subType", item.subType);
			values.put("status", item.status);
			values.put("flag", item.flag);
			values.put("title", item.title);
			values.put("summary", item.summary);
			values.put("content", item.content);
			values.put("time", item.time);
			values.put("sourceName", item.sourceName);
			values.put("score", item.score);
			if (Database.get().update(table, values, "id=?", new String[] { item.id }) == 0) {
				values.put("id", item.id);
				Database.get().insert(table, null, values);
			}
		}
	}

	/** How many records of this type are not dismissed. */
	public int countActive(String table, int type) {
		Cursor c = Database.get().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE type=? AND dismissed=0", new String[] { String.valueOf(type) });
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/** Sets dismissed to value on every record of this type. */
	public void markDismissed(String table, int type, int value) {
		ContentValues values = new ContentValues();
		values.put("dismissed", value);
		Database.get().update(table, values, "type=?", new String[] { String.valueOf(type) });
	}

	/** Sets status to value on the record with this id. */
	public void markSynced(String table, int value, int id) {
		ContentValues values = new ContentValues();
		values.put("status", value);
		Database.get().update(table, values, "id=?", new String[] { String.valueOf(id) });
	}
}
