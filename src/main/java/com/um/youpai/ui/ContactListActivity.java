package com.um.youpai.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * The contacts screen. Its helpers set a pushed photo on the contact with a phone number.
 */
public class ContactListActivity extends BaseActivity {
	/** Sets photo (JPEG or PNG bytes) on the contact with this phone number; false when none has it. */
	public static boolean setContactPhoto(ContentResolver cr, byte[] photo, String phone) {
		if (photo == null || phone == null) {
			return false;
		}
		long rawContactId = -1;
		Cursor c = cr.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
				Data.MIMETYPE + "=? AND " + Phone.NUMBER + "=?", new String[] { Phone.CONTENT_ITEM_TYPE, phone }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				rawContactId = c.getLong(0);
			}
			c.close();
		}
		if (rawContactId < 0) {
			return false;
		}
		cr.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE });
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		values.put(Data.IS_SUPER_PRIMARY, 1);
		values.put(Photo.PHOTO, photo);
		return cr.insert(Data.CONTENT_URI, values) != null;
	}

	/** Adds a contact with a name, a mobile number and, when given, a mail address. */
	public static void insertContact(ContentResolver cr, String name, String phone, String email) {
		Uri rawContact = cr.insert(RawContacts.CONTENT_URI, new ContentValues());
		long rawContactId = ContentUris.parseId(rawContact);
		insertData(cr, rawContactId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
		insertData(cr, rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
		if (email != null) {
			insertData(cr, rawContactId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email);
		}
	}

	private static void insertData(ContentResolver cr, long rawContactId, String mimeType, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, mimeType);
		values.put(column, value);
		cr.insert(Data.CONTENT_URI, values);
	}
}
