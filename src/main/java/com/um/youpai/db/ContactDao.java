package com.um.youpai.db;

import android.content.ContentValues;

import com.um.youpai.data.Database;

import java.util.ArrayList;

/**
 * The friends on the bound platforms who use the app (table contacts), as last fetched.
 */
public class ContactDao {
	public ArrayList getAll() {
		return FriendDao.rows(Database.get().query("contacts", null, null, null, null, null, "sortKey"));
	}

	/** Replaces the stored list. */
	public void saveAll(ArrayList items) {
		Database.get().delete("contacts", null, null);
		new FriendDao().save("contacts", items);
	}

	public void updateRelation(String userId, int relation) {
		ContentValues values = new ContentValues();
		values.put("relation", relation);
		Database.get().update("contacts", values, "userId=?", new String[] { userId });
	}
}
