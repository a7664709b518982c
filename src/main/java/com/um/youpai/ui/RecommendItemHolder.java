/*
 * Holds the image, name and intro views of one recommendation row, stored as that row's view tag.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

class RecommendItemHolder {

	final RecommendListActivity activity;
	public ImageView imageView;
	public TextView nameView;
	public TextView introView;

	RecommendItemHolder(RecommendListActivity activity) {
		this.activity = activity;
	}
}
