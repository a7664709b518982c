/*
 * Turns a tap on a friend row's button into a FollowActionRequest from the current account to that
 * friend. The request carries a FriendOpCallback that later applies the result to the same
 * FriendItem.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.model.FriendItem;
import com.um.youpai.request.FollowActionRequest;

class FriendItemClickListener implements View.OnClickListener {

	final FriendsAddedAdapter	adapter;

	FriendItemClickListener(FriendsAddedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		FriendItem item = (FriendItem) view.getTag();
		// A view with no FriendItem tag is ignored.
		if (item != null) {
			// op is 2 when the row shows the minus image and 1 in every other case, including
			// relations outside the five listed.
			int op = 1;
			if(item.relation == FriendItem.RELATION_FOLLOWING || item.relation == FriendItem.RELATION_MUTUAL) {
				op = 2;
			}
			else if(item.relation == FriendItem.RELATION_NONE
					|| item.relation == FriendItem.RELATION_PENDING
					|| item.relation == FriendItem.RELATION_REQUESTED) {
				op = 1;
			}
			FollowActionRequest req = new FollowActionRequest(App.getInstance().getCurrentAccount().getUserId(), item.userId, op, Integer.valueOf(item.userId), new FriendOpCallback(this, item));
			NetworkManager.getInstance().send(req);
		}
	}
}
