package com.um.util;

import android.os.Environment;

/**
 * Free room on the storage that holds the app's folder.
 */
public class StorageUtil {
	/** Bytes free for the app on the external storage. */
	public static long getAvailableSpace() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
