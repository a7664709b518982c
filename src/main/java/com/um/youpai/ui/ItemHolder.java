package com.um.youpai.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's child views; every field stays null until assigned.
 */
public class ItemHolder {
	final SelectListAdapter owner;
	public ImageView iconView;
	public TextView titleView;
	public TextView subtitleView;
	public CheckBox checkBox;

	public ItemHolder(SelectListAdapter owner) {
		this.owner = owner;
	}
}
