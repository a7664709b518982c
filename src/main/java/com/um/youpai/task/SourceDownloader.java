/*
 * Keeps material lists in the local materials table and their pictures in files. download and
 * prepare only build Runnables, so the caller picks the thread. Each runnable ends by passing its
 * list to the callback as ScrawResponse.data, with the given flag as task id.
 */
package com.um.youpai.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.common.Md5Util;
import com.um.util.Constants;
import com.um.youpai.data.MaterialLoader;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.model.ScrawItem;

import java.util.ArrayList;

/**
 * Materials on the phone: download keeps a list from the server in the Materials database under
 * its type key and fetches each picture (scrawDir + md5(imageUrl)) and thumbnail (scrawThumbDir +
 * md5(thumbUrl)); prepare reads a type's list back.
 */
public class SourceDownloader {
	public Runnable download(final String typeKey, final ArrayList<ScrawItem> list, final int flag, final ScrawDataCallback callback) {
		return new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = MaterialLoader.open();
				try {
					for (ScrawItem item : list) {
						// Missing picture or thumbnail URLs fall back to url, and the items are
						// changed in place, so the callback sees the filled values.
						if (item.imageUrl == null) {
							item.imageUrl = item.url;
						}
						if (item.thumbUrl == null) {
							item.thumbUrl = item.url;
						}
						ContentValues values = new ContentValues();
						values.put("id", item.id);
						values.put("typeKey", typeKey);
						values.put("name", item.name);
						values.put("type", item.type);
						values.put("isPublic", item.isPublic);
						values.put("isLocked", item.isLocked);
						values.put("url", item.url);
						values.put("imageUrl", item.imageUrl);
						values.put("thumbUrl", item.thumbUrl);
						values.put("time", item.time);
						values.put("rank", item.rank);
						values.put("level", item.level);
						// When the row breaks a uniqueness constraint the old row is replaced, so
						// storing the same list again updates it rather than failing.
						db.insertWithOnConflict("materials", null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
				} finally {
					// The database is closed before any picture is fetched, so it is not held open
					// during downloads.
					db.close();
				}
				for (ScrawItem item : list) {
					fetch(item.imageUrl, Constants.scrawDir);
					fetch(item.thumbUrl, Constants.scrawThumbDir);
				}
				// The callback is optional here, while prepare calls it without a check and so
				// needs a non-null one.
				if (callback != null) {
					ScrawResponse response = new ScrawResponse();
					response.data = list;
					callback.onDataLoaded(flag, response);
				}
			}
		};
	}

	public Runnable prepare(final String typeKey, final int flag, final ScrawDataCallback callback) {
		return new Runnable() {
			@Override
			public void run() {
				ArrayList<ScrawItem> list = new ArrayList<ScrawItem>();
				SQLiteDatabase db = MaterialLoader.open();
				try {
					// Only six columns are read, so isPublic, isLocked, time, rank and level keep
					// ScrawItem's defaults; a typeKey with no rows yields an empty list.
					Cursor c = db.query("materials", new String[] { "id", "name", "type", "url", "imageUrl", "thumbUrl" }, "typeKey=?",
							new String[] { typeKey }, null, null, "id DESC");
					while (c.moveToNext()) {
						ScrawItem item = new ScrawItem();
						item.id = c.getInt(0);
						item.name = c.getString(1);
						item.type = c.getInt(2);
						item.url = c.getString(3);
						item.imageUrl = c.getString(4);
						item.thumbUrl = c.getString(5);
						list.add(item);
					}
					c.close();
				} finally {
					db.close();
				}
				ScrawResponse response = new ScrawResponse();
				response.data = list;
				callback.onDataLoaded(flag, response);
			}
		};
	}

	private static void fetch(String url, String dir) {
		// Files are named by the MD5 of the URL, so a URL already fetched into dir is skipped; a
		// null URL, left when url itself was null, is skipped too.
		if (url != null && !Constants.fileExists(dir + Md5Util.md5(url))) {
			ImageLoader.getInstance().loadBitmap(url, dir, null, false, 1, 1);
		}
	}
}
