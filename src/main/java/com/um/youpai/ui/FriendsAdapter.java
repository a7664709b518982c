/*
 * Binds FriendItem rows into recycled row views: each row gets an avatar loaded in the background,
 * the nickname or user id, and a follow button whose look and action come from the row's relation.
 * Avatar and name both open TPhotoOtherUI for that user. The button sends a FollowActionRequest;
 * on success the returned relation is stored in the item and the list is redrawn. The items list
 * is kept by reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.util.Constants;
import com.um.youpai.App;
import com.um.youpai.image.ImageLoadCallback;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.model.FriendItem;
import com.um.youpai.model.ProfileSettings;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpaisa.R;

import java.util.ArrayList;

/**
 * Rows of idols (type 1) or fans (type 2): avatar and name open the user's time axis, the button
 * follows or unfollows.
 */
class FriendsAdapter extends BaseAdapter {
	/**
	 * Must be a BaseActivity, because a failed follow request casts it to show a toast.
	 */
	final Activity activity;
	private final LayoutInflater inflater;
	private final ArrayList items;

	FriendsAdapter(Activity activity, Context context, ArrayList items, int type) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous item's image and listeners, so every view below
		// is reset for this item.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.r_openfriend_join_item, null);
		final FriendItem user = (FriendItem) items.get(position);
		final ImageView avatar = (ImageView) row.findViewById(R.id.left);
		TextView name = (TextView) row.findViewById(R.id.middle);
		row.findViewById(R.id.comesFrom).setVisibility(View.GONE);
		// The tag records the URL this ImageView now wants, and the load callback checks it before
		// drawing.
		avatar.setTag(user.avatarUrl);
		// The placeholder is set first, so a recycled row never keeps the previous user's avatar,
		// whether a load is pending or this user has none.
		avatar.setImageResource(R.drawable.img_timeline_touxiang_un);
		if (!TextUtils.isEmpty(user.avatarUrl)) {
			Bundle request = new Bundle();
			request.putString("reqUrl", user.avatarUrl);
			request.putString("savaDir", Constants.AVATAR_DIR);
			ImageLoader.getInstance().loadAsync(request, new ImageLoadCallback() {
				@Override
				public void onImageLoaded(final String reqUrl, final Bitmap bitmap) {
					// The view is only touched inside runOnUiThread, whatever thread delivers the
					// callback.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Example: a row shows user A and is recycled for user B, so its tag
							// becomes B's URL. When A's bitmap arrives, reqUrl is A's URL, the
							// equals check fails, and nothing is drawn.
							if (bitmap != null && reqUrl.equals(avatar.getTag())) {
								avatar.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		// Uses the user id when the nickname is null or empty.
		name.setText(!TextUtils.isEmpty(user.nickname) ? user.nickname : user.userId);
		View.OnClickListener openProfile = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user's id, nickname and avatar URL are passed under the extra key "extra",
				// in the token, pushId and deviceId fields.
				ProfileSettings settings = new ProfileSettings();
				settings.token = user.userId;
				settings.pushId = user.nickname;
				settings.deviceId = user.avatarUrl;
				activity.startActivity(new Intent(activity, TPhotoOtherUI.class).putExtra("extra", settings));
			}
		};
		avatar.setOnClickListener(openProfile);
		name.setOnClickListener(openProfile);
		// Following and mutual both count as following; any other relation shows the add button.
		final boolean following = user.relation == FriendItem.RELATION_FOLLOWING || user.relation == FriendItem.RELATION_MUTUAL;
		View button = row.findViewById(R.id.right);
		button.setBackgroundResource(following ? R.drawable.img_square_friend_minus : R.drawable.selector_img_square_friend_add);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends action 2 when already following and 1 otherwise, with the current
				// account's user id, the row's user id, and a fresh id from IdGenerator.
				NetworkManager.getInstance().send(new FollowActionRequest(App.getInstance().getCurrentAccount().getUserId(), user.userId,
						following ? 2 : 1, IdGenerator.nextId(), new ResponseListener() {
							@Override
							public boolean onResponse(int requestId, final Bundle result) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// On success, the server's relation replaces the item's,
										// and the rebind picks the button background from it. On
										// failure, the item is left unchanged and the server
										// message is shown.
										if (result.getInt("result_code") == 0) {
											user.relation = result.getInt("result_obj");
											notifyDataSetChanged();
										} else {
											((BaseActivity) activity).showToast(result.getString("result_msg"), false);
										}
									}
								});
								return true;
							}
						}));
			}
		});
		return row;
	}
}
