/*
 * Opens one shared helper for moka.db and creates its tables when the file is first made. These
 * are accounts, notifications, two time-axis item tables with one schema, events with their item
 * links, and three user lists with one schema.
 */
package com.um.youpai.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.youpai.App;

/**
 * The app's own database, moka.db.
 */
public class Database extends SQLiteOpenHelper {
	private static Database instance;

	private Database() {
		// Version 1: onCreate runs only when the file is new, and onUpgrade is called only if this
		// number is raised.
		super(App.getInstance(), "moka.db", null, 1);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; each call asks that
	 * helper for the writable database.
	 */
	public static synchronized SQLiteDatabase get() {
		if (instance == null) {
			instance = new Database();
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Account (userId TEXT PRIMARY KEY, phone TEXT, email TEXT, nickname TEXT, headUrl TEXT,"
				+ " password TEXT, userType INTEGER, loginType INTEGER, flags INTEGER)");
		// dismissed starts at 0, which NotificationDao.countActive counts as active.
		db.execSQL("CREATE TABLE notification_list (id TEXT PRIMARY KEY, type INTEGER, subType INTEGER, status INTEGER,"
				+ " flag INTEGER, title TEXT, summary TEXT, content TEXT, time TEXT, sourceName TEXT, score INTEGER,"
				+ " dismissed INTEGER DEFAULT 0)");
		// Time-axis items (photos, voice): the item as the app holds it, with its audit state.
		for (String table : new String[] { "t_p", "t_p_voice" }) {
			db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, avatarUrl TEXT, data BLOB, auditStatus INTEGER DEFAULT 0,"
					+ " auditType INTEGER DEFAULT 0, auditSummary TEXT, eventFlag INTEGER DEFAULT 0)");
		}
		db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY, name TEXT, createTime INTEGER, updateTime INTEGER)");
		// Has no key, so the same eventId and itemId pair can be stored more than once.
		db.execSQL("CREATE TABLE event_items (eventId INTEGER, itemId INTEGER)");
		// The signed-in user's idols and fans, and the platform friends who use the app.
		for (String table : new String[] { "r_idols", "r_fans", "contacts" }) {
			db.execSQL("CREATE TABLE " + table + " (userId TEXT PRIMARY KEY, nickname TEXT, avatarUrl TEXT, sourceName TEXT,"
					+ " platform INTEGER, relation INTEGER, score INTEGER, sortKey INTEGER)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
