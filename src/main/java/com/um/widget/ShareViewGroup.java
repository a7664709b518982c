package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of platform icons on the share screen.
 */
public class ShareViewGroup extends LinearLayout {
	public ShareViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
