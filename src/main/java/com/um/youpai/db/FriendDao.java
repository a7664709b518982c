package com.um.youpai.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.um.youpai.data.Database;
import com.um.youpai.model.FriendItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The signed-in user's idols (r_idols) and fans (r_fans) on the phone, by user id, with the time
 * they were followed as score.
 */
public class FriendDao {
	static ContentValues values(FriendItem item) {
		ContentValues values = new ContentValues();
		values.put("userId", item.userId);
		values.put("nickname", item.nickname);
		values.put("avatarUrl", item.avatarUrl);
		values.put("sourceName", item.sourceName);
		values.put("platform", item.platform);
		values.put("relation", item.relation);
		values.put("score", item.score);
		values.put("sortKey", item.sortKey);
		return values;
	}

	static ArrayList<FriendItem> rows(Cursor c) {
		ArrayList<FriendItem> items = new ArrayList<FriendItem>();
		while (c.moveToNext()) {
			FriendItem item = new FriendItem();
			item.userId = c.getString(c.getColumnIndexOrThrow("userId"));
			item.nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
			item.avatarUrl = c.getString(c.getColumnIndexOrThrow("avatarUrl"));
			item.sourceName = c.getString(c.getColumnIndexOrThrow("sourceName"));
			item.platform = c.getInt(c.getColumnIndexOrThrow("platform"));
			item.relation = c.getInt(c.getColumnIndexOrThrow("relation"));
			item.score = c.getInt(c.getColumnIndexOrThrow("score"));
			item.sortKey = c.getInt(c.getColumnIndexOrThrow("sortKey"));
			items.add(item);
		}
		c.close();
		return items;
	}

	/**
	 * Up to limit rows newest first: followed before time (olderThan), or the ones just after it
	 * (ascending, then returned newest first).
	 */
	public ArrayList query(String table, boolean olderThan, int time, boolean ascending, int limit) {
		ArrayList<FriendItem> items = rows(Database.get().query(table, null, olderThan ? "score<?" : "score>?",
				new String[] { String.valueOf(time) }, null, null, ascending ? "score ASC" : "score DESC", String.valueOf(limit)));
		if (ascending) {
			Collections.reverse(items);
		}
		return items;
	}

	/**
	 * Keeps a page of rows, replacing those with the same user. The server's idols and fans carry
	 * no relation: each keeps the stored one, else the one its list implies.
	 */
	public void save(String table, ArrayList items) {
		for (Object o : items) {
			FriendItem item = (FriendItem) o;
			if (item.relation == FriendItem.RELATION_NONE && table.startsWith("r_")) {
				Cursor c = Database.get().query(table, new String[] { "relation" }, "userId=?", new String[] { item.userId }, null, null, null);
				item.relation = c.moveToFirst() ? c.getInt(0) : "r_idols".equals(table) ? FriendItem.RELATION_FOLLOWING : FriendItem.RELATION_FOLLOWER;
				c.close();
			}
			Database.get().insertWithOnConflict(table, null, values(item), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Sets how the user relates to us, adding the user when absent (to r_fans only when they follow us). */
	public void saveRelation(String table, String userId, int relation) {
		ContentValues values = new ContentValues();
		values.put("relation", relation);
		if (Database.get().update(table, values, "userId=?", new String[] { userId }) == 0
				&& (!"r_fans".equals(table) || relation == FriendItem.RELATION_FOLLOWER || relation == FriendItem.RELATION_MUTUAL)) {
			values.put("userId", userId);
			values.put("score", (int) (System.currentTimeMillis() / 1000));
			Database.get().insert(table, null, values);
		}
	}

	public void remove(String table, String userId) {
		Database.get().delete(table, "userId=?", new String[] { userId });
	}
}
