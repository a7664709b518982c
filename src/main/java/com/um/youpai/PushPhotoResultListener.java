/*
 * Handles list (889) and confirm (890) results for PushPhotoManager. A successful list replaces
 * every pref record with the new items, queues them for download and starts the downloads 2 s
 * later. A successful confirm flags each unconfirmed index and schedules the next list fetch 30 s
 * later. A failed list fetch is retried after 30 s.
 */
package com.um.youpai;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.HeadPicItem;

import java.util.ArrayList;

class PushPhotoResultListener implements ResponseListener {
	final PushPhotoManager manager;
	
	PushPhotoResultListener(PushPhotoManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public boolean onResponse(int reqCode, Bundle result) {
		// A result_code of 0 is treated as success; any other code goes to the branch at the end.
		if (0 == result.getInt("result_code")) {
			ArrayList items;
			SharedPreferences prefs;
			SharedPreferences.Editor editor;
			switch (reqCode) {
			case 889://update list
				// An empty or missing list changes nothing; the fetch is tried again 30 s later.
				items = (ArrayList)result.getSerializable("result_obj");
				if (null != items && items.size() > 0) {
					prefs = manager.context.getSharedPreferences("PushPhotoSharedPreferences", 0);
					editor = prefs.edit();
					// Wiping the whole prefs file also removes old confirm flags, retry counts and
					// photo_num before the new items are written.
					editor.clear();
					editor.commit();
					
					int newItemNum = items.size();
					
					if (newItemNum > 0) {
						editor.putInt("photo_num", newItemNum);
						for (int i = 0; i < newItemNum; i++) {
							HeadPicItem newItem = (HeadPicItem)items.get(i);
							PushPhotoItem metaData = new PushPhotoItem(manager, newItem.thumbUrl, i);
							metaData.item = newItem;
							
							// Each new index starts unconfirmed and not downloaded, with its URL
							// under the download key that restoreState reads.
							editor.putBoolean(String.format("data_comfrim_%d", i), false);
							editor.putBoolean(String.format("type_%d", i), false);//download later
							editor.putString(String.format("photo_download_%d", i), metaData.item.thumbUrl);//ready
							editor.putString(String.format("umaccount_%d", i), metaData.item.picId);
							editor.putString(String.format("phone_number_%d", i), metaData.item.picUrl);
							editor.putString(String.format("title_%d", i), metaData.item.largeUrl);
							editor.putString(String.format("content_%d", i), metaData.item.remark);
							manager.pendingDownloads.add(metaData);
						}
						editor.commit();
						
						manager.handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						manager.handler.sendEmptyMessageDelayed(2, 30000L);
					}
				} else {
					manager.handler.sendEmptyMessageDelayed(2, 30000L);
				}
				break;
			case 890://confirm list
				prefs = manager.context.getSharedPreferences("PushPhotoSharedPreferences", 0);
				editor = prefs.edit();
				// The keys are the Integer pref indices that PushPhotoManager put into this map.
				for (Object o : manager.unconfirmedPicIds.keySet()) {
					int i = (Integer)o;
					editor.putBoolean(String.format("data_comfrim_%d", i), true);
				}
				editor.commit();
				manager.unconfirmedPicIds.clear();
				
				// Confirming ends a round; the next list fetch follows in 30 s.
				manager.handler.sendEmptyMessageDelayed(2, 30000L);
				break;
			default:
				break;
			}
		} else {
			// A failed confirm keeps unconfirmedPicIds intact, so the next confirm resends the
			// same indices.
			if (889 == reqCode) {//only fetch list request from server
				manager.handler.sendEmptyMessageDelayed(2, 30000L);
			}
		}
		// Returns false for every request code and result.
		return false;
	}
}
