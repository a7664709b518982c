/*
 * Holds the view references of one contacts row (avatar, alphaText label, name and check box) for
 * a ContactsAdapter.
 */
package com.um.youpai.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder {
	final ContactsAdapter owner;
	public ImageView avatarView;
	public TextView alphaText;
	public TextView nameText;
	public CheckBox checkBox;

	public ItemHolder(ContactsAdapter owner) {
		this.owner = owner;
	}
}
