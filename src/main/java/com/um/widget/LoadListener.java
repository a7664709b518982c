package com.um.widget;

/**
 * What a pull view asks of its owner.
 */
public interface LoadListener {
	/** Pulled down at the top: newer items. */
	void onRefresh();

	/** Pulled up at the end: older items. */
	void onLoadMore();

	void onClear();
}
