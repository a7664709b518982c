/*
 * Makes AbsPullView's list a GridView through createList. getGridView casts getRefreshableView's
 * result to GridView, so that view must be one.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class PullGridView extends AbsPullView {
	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected AbsListView createList(Context context) {
		return new GridView(context);
	}

	public GridView getGridView() {
		return (GridView) getRefreshableView();
	}
}
