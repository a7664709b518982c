/*
 * Opens TPhotoOtherUI for the friend in a row, whether the avatar or the name was tapped. The
 * friend's userId, nickname and avatarUrl are copied into the token, pushId and deviceId fields of
 * a ProfileSettings passed as the "extra" intent extra.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.model.FriendItem;
import com.um.youpai.model.ProfileSettings;

class FriendProfileClickListener implements View.OnClickListener {

	final FriendsAddedAdapter	adapter;
	private final FriendItem			info;

	FriendProfileClickListener(FriendsAddedAdapter adapter, FriendItem friend) {
		this.adapter = adapter;
		this.info    = friend;
	}

	@Override
	public void onClick(View view) {
		// The intent is built with the application context, but the activity starts it.
		Intent intent = new Intent(adapter.activity.getApplicationContext(), TPhotoOtherUI.class);
		ProfileSettings settings = new ProfileSettings();
		settings.token = info.userId;
		settings.pushId = info.nickname;
		settings.deviceId = info.avatarUrl;
		intent.putExtra("extra", settings);
		adapter.activity.startActivity(intent);
	}
}
