/*
 * Binds ContactIndex rows with a section letter, name, avatar and checkbox, and tracks which rows
 * are checked. A letter header appears only where pinyin changes from the row above, so the list
 * must already be in pinyin order. Checkbox changes flow through one shared ContactCheckListener
 * into selectedIds, keyed by each contact's name. getView restores each row's checked state from
 * that list.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.util.Constants;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.model.ContactIndex;
import com.um.youpaisa.R;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {

	final ROpenFriendsListUI			activity;
	private LayoutInflater				inflater;
	private ArrayList					items;
	/**
	 * Names of checked contacts, written by ContactCheckListener and read back in getView.
	 * getSelectedIds returns this same list, not a copy.
	 */
	ArrayList                 			selectedIds = new ArrayList();
	/**
	 * Attached once per inflated row and reused for every contact that row later shows.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new ContactCheckListener(this);

	/*
	 * =========================================================================
	 * Constructors
	 * =========================================================================
	 */

	public ContactsAdapter(ROpenFriendsListUI activity, Context context, ArrayList items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/*
	 * =========================================================================
	 * Getters
	 * =========================================================================
	 */

	public ArrayList getSelectedIds() {
		return selectedIds;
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
		// Ids are positions, so they are not stable when items changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contactlist_item, null);
			holder = new ItemHolder(this);
			holder.alphaText = (TextView) convertView.findViewById(R.id.ContactList_item_alpha);
			holder.nameText = (TextView) convertView.findViewById(R.id.ContactList_item_name);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.ContactList_item_imageview);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ContactList_item_checkbox);
			// The number view is hidden on every inflated row, and it is never shown again.
			convertView.findViewById(R.id.ContactList_item_number).setVisibility(View.GONE);
			holder.checkBox.setOnCheckedChangeListener(checkedListener);
			convertView.setTag(holder);
		}
		else {
			holder = (ItemHolder) convertView.getTag();
		}

		// 绑定用户数据
		ContactIndex index = (ContactIndex) items.get(position);
		holder.nameText.setText(index.nickname);
		String currentStr = index.pinyin;
		// For rows with pinyin A, A, B the header appears on rows 0 and 2 only. Row 0 compares
		// against null, so it always shows a header.
		String previousStr = (position - 1) >= 0 ? ((ContactIndex) items.get(position - 1)).pinyin : null;
		if (!currentStr.equals(previousStr)) {
			holder.alphaText.setVisibility(View.VISIBLE);
			holder.alphaText.setText(currentStr);
		}
		else {
			holder.alphaText.setVisibility(View.GONE);
		}

		// Cleared first, with its tag, so a recycled row shows no previous contact's avatar while the
		// new one loads, or when there is none, and a pending load of the old one is dropped.
		holder.avatarView.setImageDrawable(null);
		holder.avatarView.setTag(null);
		if (!TextUtils.isEmpty(index.remark)) {
			// remark serves as the image URL and as the tag that ContactAvatarCallback checks.
			holder.avatarView.setTag(index.remark);
			Bundle data = new Bundle();
			data.putString("reqUrl", index.remark);
			data.putString("savaDir", Constants.CONTACT_AVATAR_DIR);
			data.putParcelable("defaultImg", null);
			ImageLoader.getInstance().loadAsync(data, new ContactAvatarCallback(this, holder.avatarView));
		}

		// 设置状态
		holder.checkBox.setTag(index.name);
		if (selectedIds.contains(index.name)) {
			holder.checkBox.setChecked(true);
		}
		else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}
}
