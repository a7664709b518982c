package com.um.youpai.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.um.youpai.App;
import com.um.youpai.model.ScrawItem;

import java.util.ArrayList;

/**
 * Reads the materials kept on the phone: the Materials database that App.initAppState copies
 * from the assets (table materials, one row per item, keyed by type key).
 */
public class MaterialLoader {
	public interface Listener {
		void onComplete(ArrayList list);

		void onError();
	}

	/** Where App.initAppState copies the Materials database. */
	public static String path() {
		return "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + App.getInstance().getPackageName() + "/databases/Materials";
	}

	/** The Materials database. */
	public static SQLiteDatabase open() {
		return SQLiteDatabase.openDatabase(path(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** How many items of this type are on the phone. */
	public int getCode(String typeKey) {
		try {
			SQLiteDatabase db = open();
			try {
				Cursor c = db.rawQuery("SELECT COUNT(*) FROM materials WHERE typeKey=?", new String[] { typeKey });
				c.moveToFirst();
				int count = c.getInt(0);
				c.close();
				return count;
			} finally {
				db.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * One page of items of this type, newest first: older than cursorId (direction 0) or newer
	 * (direction 1). The listener is called from run().
	 */
	public Runnable loadList(final String typeKey, final int cursorId, final int pageSize, final int direction, final Listener listener) {
		return new Runnable() {
			@Override
			public void run() {
				ArrayList<ScrawItem> list = new ArrayList<ScrawItem>();
				try {
					SQLiteDatabase db = open();
					try {
						Cursor c = db.query("materials", null, "typeKey=? AND id" + (direction == 0 ? "<?" : ">?"),
								new String[] { typeKey, String.valueOf(cursorId) }, null, null, "id DESC", String.valueOf(pageSize));
						while (c.moveToNext()) {
							ScrawItem item = new ScrawItem();
							item.id = c.getInt(c.getColumnIndexOrThrow("id"));
							item.name = c.getString(c.getColumnIndexOrThrow("name"));
							item.type = c.getInt(c.getColumnIndexOrThrow("type"));
							item.isPublic = (byte) c.getInt(c.getColumnIndexOrThrow("isPublic"));
							item.isLocked = (byte) c.getInt(c.getColumnIndexOrThrow("isLocked"));
							item.url = c.getString(c.getColumnIndexOrThrow("url"));
							item.imageUrl = c.getString(c.getColumnIndexOrThrow("imageUrl"));
							item.thumbUrl = c.getString(c.getColumnIndexOrThrow("thumbUrl"));
							item.time = c.getLong(c.getColumnIndexOrThrow("time"));
							item.rank = c.getInt(c.getColumnIndexOrThrow("rank"));
							item.level = c.getInt(c.getColumnIndexOrThrow("level"));
							list.add(item);
						}
						c.close();
					} finally {
						db.close();
					}
				} catch (Exception e) {
					listener.onError();
					return;
				}
				listener.onComplete(list);
			}
		};
	}
}
