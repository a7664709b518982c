package com.um.youpai.data;

import android.content.ContentValues;

/**
 * Local notification records (table notification_list).
 */
public class NotificationDao {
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
