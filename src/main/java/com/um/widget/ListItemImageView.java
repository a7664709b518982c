package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The action button at the end of a list row.
 */
public class ListItemImageView extends ImageView {
	public ListItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
