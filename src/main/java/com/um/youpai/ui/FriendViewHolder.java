/*
 * Caches a friend row's avatar, name, source and action views. This lets
 * FriendsAddedAdapter.getView rebind a recycled row without repeating findViewById.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.ListItemImageView;

public class FriendViewHolder {
	public ImageView    leftImage;
	public TextView		middleText;
	public TextView		sourceText;
	public ListItemImageView rightButton;

	final FriendsAddedAdapter	adapter;
	public FriendViewHolder(FriendsAddedAdapter adapter) {
		this.adapter = adapter;
	}
}
