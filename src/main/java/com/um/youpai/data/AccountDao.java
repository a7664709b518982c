/*
 * Writes and reads rows of the Account table in Database. It maps getMobile to column phone and
 * getMail to email, and back again in load.
 */
package com.um.youpai.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.net.data.account.Account;

/**
 * Saved accounts, one row per user id.
 */
public class AccountDao {
	public void save(Account a) {
		ContentValues values = new ContentValues();
		values.put("userId", a.getUserId());
		values.put("phone", a.getMobile());
		values.put("email", a.getMail());
		values.put("nickname", a.getNickname());
		values.put("headUrl", a.getHeadUrl());
		values.put("password", a.getPassword());
		values.put("userType", a.getUserType());
		values.put("loginType", a.getLoginType());
		values.put("flags", a.getFlags());
		// userId is the primary key, so saving an existing user replaces the whole row.
		Database.get().insertWithOnConflict("Account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The saved account, or null. */
	public Account load(String userId) {
		Cursor c = Database.get().query("Account", null, "userId=?", new String[] { userId }, null, null, null);
		try {
			// No row with this userId yields null.
			if (!c.moveToFirst()) {
				return null;
			}
			// getColumnIndexOrThrow throws if a column is missing; the finally block still closes
			// the cursor.
			return Account.create(c.getString(c.getColumnIndexOrThrow("userId")), c.getString(c.getColumnIndexOrThrow("phone")),
					c.getString(c.getColumnIndexOrThrow("email")), c.getString(c.getColumnIndexOrThrow("nickname")),
					c.getString(c.getColumnIndexOrThrow("headUrl")), c.getString(c.getColumnIndexOrThrow("password")),
					c.getInt(c.getColumnIndexOrThrow("userType")), c.getInt(c.getColumnIndexOrThrow("loginType")),
					c.getInt(c.getColumnIndexOrThrow("flags")));
		} finally {
			c.close();
		}
	}
}
