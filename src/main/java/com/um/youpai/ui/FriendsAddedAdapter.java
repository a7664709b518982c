/*
 * Binds a list of FriendItem rows, each showing an avatar, display name, source platform and a
 * follow-state button. getView recycles row views through FriendViewHolder and starts an
 * asynchronous avatar load whose callback checks the view's tag. It also gives each row listeners
 * that either open the friend's profile or send a follow request. The item list is held by
 * reference, so callers change it in place and then call notifyDataSetChanged.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.share.SnsPlatformManager;
import com.um.util.Constants;
import com.um.widget.ListItemImageView;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.model.FriendItem;
import com.um.youpaisa.R;

import java.util.ArrayList;

public class FriendsAddedAdapter extends BaseAdapter {

	/**
	 * Supplies the handler that avatar callbacks post to, and the context for profile navigation.
	 */
	final ROpenFriendsAddedUI			activity;
	private LayoutInflater				inflater;
	private ArrayList					items;
	/**
	 * One listener is shared by every row's button. It finds the row's FriendItem through the
	 * button tag set at the end of getView.
	 */
	private View.OnClickListener		itemClickListener = new FriendItemClickListener(this);

	public FriendsAddedAdapter(ROpenFriendsAddedUI activity, Context context, ArrayList items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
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
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if (convertView == null) {
			// Inflated only for a new view. Later calls reuse the holder stored in the view's tag.
			convertView = inflater.inflate(R.layout.r_openfriend_join_item, null);
			holder = new FriendViewHolder(this);
			holder.leftImage   = (ImageView) convertView.findViewById(R.id.left);
			holder.middleText  = (TextView) convertView.findViewById(R.id.middle);
			holder.sourceText  = (TextView) convertView.findViewById(R.id.comesFrom);
			holder.rightButton = (ListItemImageView) convertView.findViewById(R.id.right);
			convertView.setTag(holder);
		}
		else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		// 绑定用户数据
		FriendItem user   = (FriendItem) items.get(position);
		ImageView  avatar = holder.leftImage;
		// The tag marks which URL this view now wants. AvatarLoadCallback drops bitmaps whose tag
		// no longer matches, so a recycled row does not receive the previous friend's avatar.
		avatar.setTag(user.avatarUrl);
		// The placeholder is shown until the load finishes, which also clears any image left over
		// from recycling.
		avatar.setImageResource(R.drawable.img_timeline_touxiang_un);
		Bundle data = new Bundle();
		data.putString("reqUrl", user.avatarUrl);
		data.putString("savaDir", Constants.AVATAR_DIR);
		ImageLoader.getInstance().loadAsync(data, new AvatarLoadCallback(this, avatar));
		// A new listener is made per bind so that it captures this row's friend. Avatar and name
		// share it.
		FriendProfileClickListener profileClickListener = new FriendProfileClickListener(this, user);
		avatar.setOnClickListener(profileClickListener);
		holder.middleText.setOnClickListener(profileClickListener);

		// 设置显示名
		holder.middleText.setText(!TextUtils.isEmpty(user.nickname) ? user.nickname : user.userId);
		holder.sourceText.setText(String.format(":%s", user.sourceName));
		BitmapDrawable icon = new BitmapDrawable(SnsPlatformManager.getInstance().getPlatformIcon(user.platform));
		holder.sourceText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		// Following or mutual shows the minus image, while none, pending or requested show the add
		// selector. Any other relation leaves whatever background the recycled view already had.
		if(user.relation == FriendItem.RELATION_FOLLOWING || user.relation == FriendItem.RELATION_MUTUAL) {
			holder.rightButton.setBackgroundResource(R.drawable.img_square_friend_minus);
		}
		else if(user.relation == FriendItem.RELATION_NONE
				|| user.relation == FriendItem.RELATION_PENDING
				|| user.relation == FriendItem.RELATION_REQUESTED) {
			holder.rightButton.setBackgroundResource(R.drawable.selector_img_square_friend_add);
		}

		// 设置事件参数
		holder.rightButton.setTag(user);
		holder.rightButton.setOnClickListener(itemClickListener);
		return convertView;
	}
}
