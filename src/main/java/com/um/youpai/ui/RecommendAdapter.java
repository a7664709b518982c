/*
 * Presents the activity's items list as rows and appends the activity's footerView as the last row
 * whenever there is at least one item. A row whose image is not cached is kept in pendingViews
 * under its position while ImageLoader fetches the image. RecommendImageCallback and
 * RecommendImageHandler then set the image and drop the entry.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.util.Constants;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.request.RecommendItem;
import com.um.youpaisa.R;

// 列表适配器
class RecommendAdapter extends BaseAdapter {

	final RecommendListActivity activity;

	public RecommendAdapter(RecommendListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 rows and no footer; 3 items give 4 rows, and the last one is the
		// footer.
		int cnt = activity.items.size();
		if (cnt > 0) {
			// 末尾加上底部视图
			++cnt;
		}

		return cnt;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;

		// Any position past the last item, which is the footer position, returns footerView
		// itself.
		if (position < activity.items.size()) {
			item = activity.items.get(position);
		} else {
			item = activity.footerView;
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;

		if (position < activity.items.size()) {

			// A row still waiting for its image is returned as is, so the handler's later update
			// reaches the same view instance returned here.
			View pendingView = (View) activity.pendingViews.get(position);
			if (null == pendingView) {

				RecommendItem item = activity.items.get(position);

				itemView = LayoutInflater.from(activity.getApplicationContext())
						.inflate(R.layout.recommendedlist_item, null);

				RecommendItemHolder holder = new RecommendItemHolder(activity);
				holder.imageView = (ImageView) itemView
						.findViewById(R.id.RecommendedList_item_imageview);
				holder.nameView = (TextView) itemView
						.findViewById(R.id.RecommendedList_item_name);
				holder.introView = (TextView) itemView
						.findViewById(R.id.RecommendedList_item_introduction);
				itemView.setTag(holder);

				// Item fields are used as stored: avatarUrl fills the intro text and signature is
				// the image key.
				holder.introView.setText(item.avatarUrl);
				holder.nameView.setText(item.nickname);

				// 图片加载
				holder.imageView.setImageResource(R.drawable.icon);

				// On a cache hit the image is set at once and nothing is stored; on a miss the row
				// is recorded under its position before the load starts, so the callback can find
				// it.
				Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(item.signature);
				if (null == bitmap) {
					// 存储起来
					activity.pendingViews.put(position, itemView);

					// Load & Set
					Bundle bundle = new Bundle();
					bundle.putString("reqUrl", item.signature);
					// Downloaded images are saved under recommendImageDir.
					bundle.putString("savaDir", Constants.recommendImageDir);
					bundle.putParcelable("defaultImg", null);

					ImageLoader.getInstance().loadAsync(bundle,
							new RecommendImageCallback(this, position));

				} else {
					holder.imageView.setImageBitmap(bitmap);
				}

			} else {
				itemView = pendingView;
			}
		} else {
			itemView = activity.footerView;
		}

		return itemView;
	}
}
