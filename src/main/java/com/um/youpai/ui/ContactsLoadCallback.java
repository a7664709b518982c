/*
 * Saves the server's friend list with ContactDao on the calling thread, then posts the list swap
 * and adapter refresh to the screen's handler.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.youpai.db.ContactDao;
import com.um.youpai.net.ResponseListener;

import java.util.ArrayList;

/**
 * The platform friends who use the app, from the server: kept on the phone and shown.
 */
class ContactsLoadCallback implements ResponseListener {
	final ROpenFriendsAddedUI activity;

	ContactsLoadCallback(ROpenFriendsAddedUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int requestId, Bundle result) {
		final ArrayList list = (ArrayList) result.getSerializable("result_obj");
		// On failure or a missing list nothing changes, yet true is still returned.
		if (result.getInt("result_code") == 0 && list != null) {
			new ContactDao().saveAll(list);
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.contacts.clear();
					activity.contacts.addAll(list);
					activity.inviteAdapter.notifyDataSetChanged();
					// INVISIBLE hides an empty list but keeps its space in the layout.
					activity.contactList.setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
				}
			});
		}
		return true;
	}
}
