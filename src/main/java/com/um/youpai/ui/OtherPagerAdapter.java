package com.um.youpai.ui;

/**
 * The two pages of another user's friends screen.
 */
class OtherPagerAdapter extends FriendsPagerAdapter {
	OtherPagerAdapter(RFriendsOtherUI activity) {
		super(activity.pageViews);
	}
}
