/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each page is added to the container
 * when instantiated and removed when destroyed, and the view itself is the page key.
 */
package com.um.youpai.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The two pages (idols, fans) of a friends screen.
 */
class FriendsPagerAdapter extends PagerAdapter {
	private final ArrayList pages;

	FriendsPagerAdapter(RFriendsUI activity) {
		this(activity.pageViews);
	}

	FriendsPagerAdapter(ArrayList pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison is enough because instantiateItem returns the view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
