package com.um.youpai.data;

import com.um.util.Constants;
import com.um.youpai.App;

import java.io.File;
import java.io.FileInputStream;

/**
 * Keeps a copy of the app's database on external storage once a table has changed, so that a
 * sign-in survives a reinstall.
 */
public class StorageManager {
	private static final StorageManager instance = new StorageManager();
	private String table;

	public static StorageManager getInstance() {
		return instance;
	}

	/** The table that has changed. */
	public synchronized void open(String table) {
		this.table = table;
	}

	/** Copies the database to the app folder when a table has changed. */
	public synchronized void commit() {
		if (table == null) {
			return;
		}
		try {
			File db = App.getInstance().getDatabasePath("moka.db");
			Constants.copyAssetToFile(App.appDir + "/moka.db.bak", new FileInputStream(db));
			table = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
