package com.um.widget;

/**
 * Taps on an overlay of a ScrawImageView (clickedItem 10: its delete corner) and its moves.
 */
public interface HighlightViewListener {
	void onHighlightViewClick(HighlightView highlightView, int clickedItem, int width, Object o);

	void onHighlightViewChanged(HighlightView highlightView, int clickedItem, int width, Object o);
}
