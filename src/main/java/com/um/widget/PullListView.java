/*
 * Makes AbsPullView's list a ListView through createList. getListView casts getRefreshableView's
 * result to ListView, so that view must be one.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullListView extends AbsPullView {
	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AbsListView createList(Context context) {
		return new ListView(context);
	}

	public ListView getListView() {
		return (ListView) getRefreshableView();
	}
}
