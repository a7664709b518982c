package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The time-axis picture on the home screen.
 */
public class MainImageView extends ImageView {
	public MainImageView(Context context) {
		super(context);
	}

	public MainImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
