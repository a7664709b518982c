package com.um.youpai.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.youpai.App;

/**
 * The app's own database, moka.db.
 */
class Database extends SQLiteOpenHelper {
	private static Database instance;

	private Database() {
		super(App.getInstance(), "moka.db", null, 1);
	}

	static synchronized SQLiteDatabase get() {
		if (instance == null) {
			instance = new Database();
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Account (userId TEXT PRIMARY KEY, phone TEXT, email TEXT, nickname TEXT, headUrl TEXT,"
				+ " password TEXT, userType INTEGER, loginType INTEGER, flags INTEGER)");
		db.execSQL("CREATE TABLE notification_list (id TEXT PRIMARY KEY, type INTEGER, subType INTEGER, status INTEGER,"
				+ " flag INTEGER, title TEXT, summary TEXT, content TEXT, time TEXT, sourceName TEXT, score INTEGER,"
				+ " dismissed INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
