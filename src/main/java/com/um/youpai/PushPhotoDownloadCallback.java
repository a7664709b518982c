/*
 * Download callback for pushed thumbnails. A loaded bitmap is matched to a pending item by URL,
 * its pref index is marked downloaded with its local path, and the item moves from the manager's
 * pending list to the end of loadedPhotos.
 */
package com.um.youpai;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.um.util.Constants;
import com.um.common.Md5Util;
import com.um.youpai.image.ImageLoadCallback;

class PushPhotoDownloadCallback extends ImageLoadCallback {
	final PushPhotoManager manager;
	
	PushPhotoDownloadCallback(PushPhotoManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public void onImageLoaded(String key, Bitmap bmp) {
		// A null bitmap leaves the item pending; restoreState re-queues it on a later start, up to
		// its retry cap.
		if (null != bmp) {
			PushPhotoItem metaData = null;
			// Matches on thumbUrl, and only the first item with that URL is taken.
			for (Object o : manager.pendingDownloads) {
				PushPhotoItem temp = (PushPhotoItem)o;
				if (temp.item.thumbUrl.equals(key)) {
					metaData = temp;
					break;
				}
			}
			if (null != metaData) {
				// The stored path is the download directory plus the MD5 of the URL.
				String path = Constants.downloadDir+Md5Util.md5(key);
				
				SharedPreferences prefs = manager.context.getSharedPreferences("PushPhotoSharedPreferences", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(String.format("type_%d", metaData.index), true);//downloaded
				editor.putString(String.format("photo_loacd_%d", metaData.index), path);//ready
				editor.commit();
				
				// Rewriting thumbUrl to the local path means a later load of the same URL no
				// longer matches this item.
				metaData.item.thumbUrl = path;
				
				manager.loadedPhotos.add(manager.loadedPhotos.size(), metaData);
				// Removal happens after the loop has exited with break, so the iteration is not
				// disturbed.
				manager.pendingDownloads.remove(metaData);
			}
		}
	}
}
