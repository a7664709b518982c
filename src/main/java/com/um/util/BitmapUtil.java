package com.um.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes bitmaps to files.
 */
public class BitmapUtil {
	/** Saves the bitmap as dir/name in the format; false when it could not be written. */
	public static boolean save(String dir, String name, Bitmap bitmap, Object unused, Bitmap.CompressFormat format) {
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try {
				return bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogManager.logException(e);
			return false;
		}
	}
}
