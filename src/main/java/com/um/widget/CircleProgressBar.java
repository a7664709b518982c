/*
 * A ProgressBar forced into indeterminate mode, so it spins without a progress value.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator.
 */
public class CircleProgressBar extends ProgressBar {
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
