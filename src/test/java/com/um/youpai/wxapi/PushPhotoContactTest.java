/*
 * Checks the pushed-photo dialog on WXEntryActivity. The test writes an 8x8 PNG and stores two
 * pushed entries in PushPhotoSharedPreferences pointing at it. It also sets "youpai" and "moka"
 * values before the activity starts. On the first OK no contact lookup result is set, and a raw
 * contact plus a phone row is expected. A cursor then returns raw contact 7; after pause and
 * resume the dialog shows again, and OK must insert a photo row for contact 7 holding the file's
 * exact bytes.
 */
package com.um.youpai.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.um.util.Constants;
import com.um.youpai.App;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushPhotoContactTest {
	@Test
	public void okSetsThePhotoOnTheContactWithThatNumberOrAddsTheContactFirst() throws Exception {
		App app = App.getInstance();
		File photo = File.createTempFile("pushed", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		// The image content does not matter, since the test later compares against bytes read back
		// from this same file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// photo_num is 2, so the entries use the suffixes 0 and 1; the phone numbers become
		// 13800000000 and 13800000001.
		SharedPreferences.Editor prefs = app.getSharedPreferences("PushPhotoSharedPreferences", 0).edit().putInt("photo_num", 2);
		for (int i = 0; i < 2; i++) {
			prefs.putBoolean("type_" + i, true).putString("photo_loacd_" + i, photo.getPath())
					.putString("umaccount_" + i, "p" + i).putString("phone_number_" + i, "1380000000" + i);
		}
		// commit writes synchronously, so the values are in place before setup() builds the
		// activity.
		prefs.commit();
		app.getSharedPreferences("youpai", Context.MODE_PRIVATE).edit().putString("MainActivity", "V 02.00.00").commit();
		app.getSharedPreferences("moka", Context.MODE_PRIVATE).edit().putInt("launchCount", 2).commit();
		ActivityController<WXEntryActivity> home = Robolectric.buildActivity(WXEntryActivity.class).setup();
		ShadowContentResolver contacts = shadowOf(app.getContentResolver());

		ShadowDialog.getLatestDialog().findViewById(R.id.pushphoto_dialog_ok).performClick();
		List<ShadowContentResolver.InsertStatement> inserts = contacts.getInsertStatements();
		// No cursor is set yet for Data.CONTENT_URI, and the test expects the first insert to
		// create a raw contact. Index 2 holds entry 0's phone number.
		assertEquals(RawContacts.CONTENT_URI, inserts.get(0).getUri());
		assertEquals("13800000000", inserts.get(2).getContentValues().getAsString(Phone.NUMBER));

		RoboCursor found = new RoboCursor();
		found.setColumnNames(Arrays.asList(Data.RAW_CONTACT_ID));
		found.setResults(new Object[][] { { 7L } });
		// From here a Data.CONTENT_URI query yields one row with RAW_CONTACT_ID 7, so the number
		// now matches an existing contact.
		contacts.setCursor(Data.CONTENT_URI, found);
		home.pause().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.pushphoto_dialog_ok).performClick();
		// The photo row is expected to be the last insert statement recorded.
		ContentValues set = inserts.get(inserts.size() - 1).getContentValues();
		assertEquals(Long.valueOf(7), set.getAsLong(Data.RAW_CONTACT_ID));
		// The stored photo must equal the file's bytes unchanged, not a re-encoded bitmap.
		assertArrayEquals(Constants.readBytes(photo.getPath()), set.getAsByteArray(Photo.PHOTO));
		assertEquals(app.getString(R.string.pushphoto_setimage_success), ShadowToast.getTextOfLatestToast());
	}
}
