package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A list that asks for newer items when pulled down at its top and for older ones when pulled up
 * at its end, one request at a time until finishRefresh().
 */
public abstract class AbsPullView extends LinearLayout {
	private final AbsListView list;
	private LoadListener listener;
	private boolean loading = false;
	private boolean hasMore = true;
	private float downY;

	public AbsPullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		list = createList(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract AbsListView createList(Context context);

	protected AbsListView getRefreshableView() {
		return list;
	}

	public void setOnRefreshListener(LoadListener listener) {
		this.listener = listener;
	}

	/** The pull has been answered; another one may start. */
	public void finishRefresh() {
		loading = false;
	}

	public void setLoadResult(boolean hasMore, String msg) {
		this.hasMore = hasMore;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !loading) {
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
			if (dy > slop && atTop()) {
				loading = true;
				listener.onRefresh();
			} else if (dy < -slop && hasMore && atEnd()) {
				loading = true;
				listener.onLoadMore();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean atTop() {
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atEnd() {
		return list.getLastVisiblePosition() >= list.getCount() - 1;
	}
}
