package com.um.youpai.ui;

import android.support.v4.view.ViewPager;

/**
 * A swipe to the other tab selects it; the first time, its list is set up and loaded.
 */
class OtherPageChangeListener implements ViewPager.OnPageChangeListener {
	final RFriendsOtherUI activity;

	OtherPageChangeListener(RFriendsOtherUI activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			activity.selectIdols();
			FriendsTab.of(activity, activity.idolsTabId).open(activity, activity.idolsRefreshListener, new OtherIdolsLoadTask(activity));
		} else {
			activity.selectFans();
			FriendsTab.of(activity, activity.fansTabId).open(activity, activity.fansRefreshListener, new OtherFansLoadTask(activity));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
