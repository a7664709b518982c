package com.um.youpai.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.model.UserProfile;
import com.um.youpai.request.AuditItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The user's time-axis items on the phone: table t_p (photos) or t_p_voice (voice), one row per
 * item id with the item and its audit state (0 waiting, 1 audited, 2 rejected).
 */
public class TimelineStore {
	/** Saves a page of items, keeping the audit state of those already there. */
	public void save(String table, ArrayList<UserProfile> items) {
		SQLiteDatabase db = Database.get();
		for (UserProfile item : items) {
			ContentValues values = new ContentValues();
			values.put("avatarUrl", item.avatarUrl);
			values.put("data", serialize(item));
			if (db.update(table, values, "id=?", new String[] { String.valueOf(item.rank) }) == 0) {
				values.put("id", item.rank);
				db.insert(table, null, values);
			}
		}
	}

	/** Refreshes the items that are already on the phone with what was fetched. */
	public void update(String table, ArrayList<UserProfile> items, int flag, Object extra) {
		for (UserProfile item : items) {
			ContentValues values = new ContentValues();
			values.put("avatarUrl", item.avatarUrl);
			values.put("data", serialize(item));
			Database.get().update(table, values, "id=?", new String[] { String.valueOf(item.rank) });
		}
	}

	/** The audit passed these items (ids "1,2,3"). */
	public void save(String table, String ids) {
		setInt(table, "auditStatus", 1, ids);
	}

	/** The audit rejected these items. */
	public void saveList(String table, String ids) {
		setInt(table, "auditStatus", 2, ids);
	}

	/** The audit's word on each of these items. */
	public void saveList(String table, ArrayList<AuditItem> items) {
		for (AuditItem item : items) {
			ContentValues values = new ContentValues();
			values.put("auditType", item.type);
			values.put("auditSummary", item.summary);
			Database.get().update(table, values, "id=?", new String[] { String.valueOf(item.id) });
		}
	}

	/** Marks these items as gathered in an event. */
	public void saveTimeline(String table, int flag, ArrayList<Integer> ids) {
		for (Integer id : ids) {
			ContentValues values = new ContentValues();
			values.put("eventFlag", flag);
			Database.get().update(table, values, "id=?", new String[] { String.valueOf(id) });
		}
	}

	/** The praise (praised by me, count) and comment count that the item's detail brought. */
	public void updateDetail(String table, int id, int praised, int praiseCount, int commentCount) {
		UserProfile item = loadItem(table, id);
		if (item != null) {
			item.followCount = commentCount;
			updatePraise(table, item, praised, praiseCount);
		}
	}

	/** The praise of the item after a praise or its undoing. */
	public void updatePraise(String table, int id, int praised, int praiseCount) {
		UserProfile item = loadItem(table, id);
		if (item != null) {
			updatePraise(table, item, praised, praiseCount);
		}
	}

	private void updatePraise(String table, UserProfile item, int praised, int praiseCount) {
		item.idolCount = praised;
		item.fansCount = praiseCount;
		ArrayList<UserProfile> one = new ArrayList<UserProfile>();
		one.add(item);
		update(table, one, 0, null);
	}

	/** The item kept on the phone, or null. */
	private static UserProfile loadItem(String table, int id) {
		Cursor c = Database.get().query(table, new String[] { "data" }, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst() || c.getBlob(0) == null) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0)));
			return (UserProfile) in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			c.close();
		}
	}

	/** The media addresses of these items. */
	public ArrayList<String> load(String table, String ids) {
		String[] args = ids.split(",");
		Cursor c = Database.get().query(table, new String[] { "avatarUrl" }, "id IN (" + placeholders(args.length) + ")", args, null, null, null);
		ArrayList<String> paths = new ArrayList<String>();
		while (c.moveToNext()) {
			if (c.getString(0) != null) {
				paths.add(c.getString(0));
			}
		}
		c.close();
		return paths;
	}

	private static void setInt(String table, String column, int value, String ids) {
		String[] args = ids.split(",");
		ContentValues values = new ContentValues();
		values.put(column, value);
		Database.get().update(table, values, "id IN (" + placeholders(args.length) + ")", args);
	}

	private static String placeholders(int n) {
		StringBuilder builder = new StringBuilder("?");
		for (int i = 1; i < n; i++) {
			builder.append(",?");
		}
		return builder.toString();
	}

	private static byte[] serialize(UserProfile item) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(item);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
