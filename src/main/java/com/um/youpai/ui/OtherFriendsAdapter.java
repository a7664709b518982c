package com.um.youpai.ui;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of another user's idols or fans.
 */
class OtherFriendsAdapter extends FriendsAdapter {
	OtherFriendsAdapter(RFriendsOtherUI activity, Context context, ArrayList items, int type) {
		super(activity, context, items, type);
	}
}
