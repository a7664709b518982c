/*
 * Coordinates pushed photos across process restarts. SharedPreferences hold a record per index,
 * and restoreState rebuilds three in-memory collections from them before choosing the next network
 * step. The handler, download callback and response listener reach the manager's lists and context
 * through package fields and queue each other through handler messages. Together they form a loop:
 * fetch the list, download thumbnails, hand them out through pollLoadedPhoto, confirm them, then
 * fetch again. restoreState reads the current account from App to choose between sending now and
 * retrying later.
 */
package com.um.youpai;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.um.youpai.image.ImageLoadCallback;
import com.um.util.PreferenceUtil;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.ConfirmHeadPicRequest;
import com.um.youpai.request.HeadPicItem;
import com.um.youpai.request.HeadPicRequest;
import com.um.youpai.request.PushMessageRequest;
import com.um.youpai.net.data.account.Account;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton that tracks pushed photos in SharedPreferences under per-index keys. An item moves
 * from pendingDownloads to loadedPhotos, then to unconfirmedPicIds until the server confirms it.
 */
public class PushPhotoManager {
	private static PushPhotoManager instance;
	
	/**
	 * The listener and the download callback repeat this name and several key formats as literal
	 * strings, so all copies must change together.
	 */
	private final String prefsName = "PushPhotoSharedPreferences";
	private final String photoNumKey = "photo_num";
	private final String typeKeyFormat = "type_%d";
	private final boolean flagOff = false;
	private final boolean flagOn = true;
	private final String accountKeyFormat = "umaccount_%d";
	private final String phoneKeyFormat = "phone_number_%d";
	private final String titleKeyFormat = "title_%d";
	private final String contentKeyFormat = "content_%d";
	/**
	 * These key strings are already stored on devices; changing a spelling orphans saved records.
	 */
	private final String loadedKeyFormat = "photo_loacd_%d";
	private final String downloadKeyFormat = "photo_download_%d";
	private final String confirmKeyFormat = "data_comfrim_%d";
	private final String downloadNumKeyFormat = "photo_download_num_%d";
	/**
	 * The request codes appear again as literal cases in PushPhotoHandler and
	 * PushPhotoResultListener.
	 */
	private final int uploadRequestCode = 888;
	private final int listRequestCode = 889;
	private final int confirmRequestCode = 890;
	
	/**
	 * What values the handler messages use; msgFetchList is also what the listener schedules after
	 * each result.
	 */
	private final int msgDispatchDownload = 0,
					  msgConfirm = 1,
					  msgFetchList = 2;
	
	private final int retryDelayMs = 30000;
	
	Context context;
	Handler handler = new PushPhotoHandler(this);
	ImageLoadCallback downloadCallback = new PushPhotoDownloadCallback(this);//for save/download
	ResponseListener listCallback = new PushPhotoResultListener(this);//for update/upload
	ArrayList loadedPhotos = new ArrayList();
	ArrayList pendingDownloads = new ArrayList();//locked by typeKeyFormat
	/**
	 * Maps a pref index to its stored picture id. Entries wait for a confirm request and are
	 * cleared only after a successful 890 result.
	 */
	HashMap unconfirmedPicIds = new HashMap();
	
	private PushPhotoManager(Context ctx) {
		super();
		context = ctx;
	}
	
	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static PushPhotoManager getInstance(Context context) {
		if (null == instance) {
			instance = new PushPhotoManager(context);
		}
		return instance;
	}
	
	public void restoreState() {
		// A disabled service rebuilds nothing and schedules nothing.
		if (isDisabled()) {
			return;
		}
		// Rebuilt from prefs, so a second call in the same process does not list an item twice.
		loadedPhotos.clear();
		pendingDownloads.clear();
		unconfirmedPicIds.clear();
		SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = prefs.edit();
		int photoNum = prefs.getInt(photoNumKey, 0);
		for (int i = 0; i < photoNum; i++) {
			// A true type flag means the thumbnail was downloaded; false means it is still waiting
			// for a download.
			if (prefs.getBoolean(String.format(typeKeyFormat, i), flagOff)) {//loaded
				String path = prefs.getString(String.format(loadedKeyFormat, i), null);
				if (null != path) {
					// Length > 1 skips the "E" marker that pollLoadedPhoto writes, so shown photos
					// are not offered again, yet they still count as unconfirmed below.
					if (path.length() > 1) {
						PushPhotoItem item = new PushPhotoItem(this, path, i);
						item.item.thumbUrl = path;
						item.item.picId = prefs.getString(String.format(accountKeyFormat, i), null);
						item.item.picUrl = prefs.getString(String.format(phoneKeyFormat, i), null);
						item.item.largeUrl = prefs.getString(String.format(titleKeyFormat, i), null);
						item.item.remark = prefs.getString(String.format(contentKeyFormat, i), null);
						loadedPhotos.add(item);
					}
					if (!prefs.getBoolean(String.format(confirmKeyFormat, i), false)) {//not confirmed
						unconfirmedPicIds.put(i, prefs.getString(String.format(accountKeyFormat, i), null));
					}
				}
			} else {//downloading
				String url = prefs.getString(String.format(downloadKeyFormat, i), null);
				if (null != url) {
					int n = prefs.getInt(String.format(downloadNumKeyFormat, i), 0);
					// Each restore counts one more attempt. Example: a stored count of 9 becomes
					// 10 and the item is queued; on the next restore the count is 10, so the URL
					// is removed and the item is dropped.
					if (n < 10) {
						editor.putInt(String.format(downloadNumKeyFormat, i), n+1);
						editor.commit();
						PushPhotoItem item = new PushPhotoItem(this, url, i);
						item.item.thumbUrl = url;
						item.item.picId = prefs.getString(String.format(accountKeyFormat, i), null);
						item.item.picUrl = prefs.getString(String.format(phoneKeyFormat, i), null);
						item.item.largeUrl = prefs.getString(String.format(titleKeyFormat, i), null);
						item.item.remark = prefs.getString(String.format(contentKeyFormat, i), null);
						pendingDownloads.add(item);
					} else {
						editor.remove(String.format(downloadKeyFormat, i));
						editor.commit();
					}
				}
			}
		}
		
		App app = App.getInstance();
		Account account = app.getCurrentAccount();
		
		// Downloads already queued take priority; only when there is nothing to download or show
		// does it confirm or fetch.
		if (0 == pendingDownloads.size()
			&& 0 == loadedPhotos.size()) {
			if (null != account) {
				// Drops any delayed fetch so the request below is not sent twice.
				handler.removeMessages(msgFetchList);
				
				int c = unconfirmedPicIds.size();
				if (c > 0) {
					ArrayList array = new ArrayList(c);
					for (Object picId : unconfirmedPicIds.values()) {
						array.add(picId);
					}
					ConfirmHeadPicRequest request = new ConfirmHeadPicRequest(confirmRequestCode, listCallback, account.getUserId(), array);
					NetworkManager.getInstance().send(request);
				} else {
					HeadPicRequest request = new HeadPicRequest(listRequestCode, listCallback, account.getUserId());
					NetworkManager.getInstance().send(request);
				}
			} else {
				handler.sendEmptyMessageDelayed(msgFetchList, retryDelayMs);
			}
		} else {
			// Starts the queued downloads after 2 s.
			handler.sendEmptyMessageDelayed(msgDispatchDownload, 2000);
		}
	}
	
	/**
	 * Turns pushed photos off for good: nothing is fetched or shown from now on.
	 */
	public void disablePushService() {
		PreferenceUtil.putBoolean("moka", "pushPhotoDisabled", true);
		// Removes every pending handler job; unconfirmedPicIds and the prefs records are left as
		// they are.
		handler.removeCallbacksAndMessages(null);
		loadedPhotos.clear();
		pendingDownloads.clear();
	}
	
	boolean isDisabled() {
		return PreferenceUtil.getBoolean("moka", "pushPhotoDisabled", false);
	}
	
	/**
	 * The user has answered the dialog of a shown photo: it is confirmed now.
	 */
	public void onInteracted() {
		// Removing first keeps repeated calls from queueing several confirm requests.
		handler.removeMessages(msgConfirm);
		handler.sendEmptyMessage(msgConfirm);
	}
	
	public void uploadPhoto(String phone, String email, String qq,
			String path, String remark,
			ArrayList array, ResponseListener callback) {
		// Without a current account, nothing is sent and the callback is never called.
		Account account = App.getInstance().getCurrentAccount();
		if (null != account) {
			PushMessageRequest request = new PushMessageRequest(uploadRequestCode, callback, account.getUserId(),
					phone, email, qq, path, remark, array);
			NetworkManager.getInstance().send(request);
		}
	}
	
	public HeadPicItem pollLoadedPhoto() {
		HeadPicItem item = null;
		if (loadedPhotos.size() > 0) {
			// Photos are handed out in the order they were loaded.
			PushPhotoItem pushItem = (PushPhotoItem)loadedPhotos.remove(0);
			SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(String.format(loadedKeyFormat, pushItem.index), "E");//will never be treated as item
			editor.commit();
			
			// Uses the id stored under the account key format for that index, the same value
			// restoreState puts in this map.
			unconfirmedPicIds.put(pushItem.index, prefs.getString(String.format(accountKeyFormat, pushItem.index), null));
			
			// Once the last photo is taken, the confirm request is sent 500 ms later.
			if (0 == loadedPhotos.size() && 0 == pendingDownloads.size()) {//fire event
				handler.sendEmptyMessageDelayed(msgConfirm, 500);
			}
			
			item = pushItem.item;
		} else {
			if (0 == loadedPhotos.size() && 0 == pendingDownloads.size()) {
				handler.sendEmptyMessageDelayed(msgConfirm, 500);
			}
		}
		return item;
	}
}
