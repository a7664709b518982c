package com.um.youpai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.ResourceManager;
import com.um.youpai.model.ScrawItem;

import java.util.ArrayList;

/**
 * The material grid: one square thumbnail per item, cached in the folder of the shown type.
 */
class MaterialAdapter extends BaseAdapter {
	private final Context context;
	private final MaterialUI activity;
	private final ArrayList items;

	MaterialAdapter(Context context, MaterialUI activity, ArrayList items) {
		this.context = context;
		this.activity = activity;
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
		return ((ScrawItem) items.get(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(context);
		int side = ((GridView) parent).getColumnWidth();
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side > 0 ? side : AbsListView.LayoutParams.WRAP_CONTENT));
		cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.setImageDrawable(null);
		ScrawItem item = (ScrawItem) items.get(position);
		final String url = item.thumbUrl != null ? item.thumbUrl : item.url;
		cell.setTag(url);
		if (url != null) {
			ResourceManager.getInstance().track(url);
			Bundle request = new Bundle();
			request.putString("reqUrl", url);
			request.putString("savaDir", activity.currentKey);
			ImageLoader.getInstance().loadAsync(request, new ImageLoadCallback() {
				@Override
				public void onImageLoaded(String reqUrl, final Bitmap bitmap) {
					cell.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && reqUrl.equals(cell.getTag())) {
								cell.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		return cell;
	}
}
