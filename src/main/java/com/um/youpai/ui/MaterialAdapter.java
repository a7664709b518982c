/*
 * Fills the material grid with square thumbnail cells and downloads an item when its cell is
 * tapped. Thumbnails load in the background into the folder named by the activity's currentKey,
 * and the cell's tag keeps a recycled cell from showing a stale image. A tap shows the activity's
 * loading dialog and sends a DownloadRequest. If the server reports success, a SourceDownloader
 * runs for that item synchronously inside the response callback; then the dialog is dismissed and
 * a done or failed toast is shown.
 */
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

import com.um.youpai.App;
import com.um.youpai.image.ImageLoadCallback;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.ResourceManager;
import com.um.youpai.model.ScrawItem;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.DownloadRequest;
import com.um.youpai.request.DownloadStatus;
import com.um.youpai.task.SourceDownloader;
import com.um.youpaisa.R;

import java.util.ArrayList;

/**
 * The material grid: one square thumbnail per item, cached in the folder of the shown type. A tap
 * downloads the item, if the server lets this account have it, to the materials on the phone.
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
		// Row ids are the ScrawItem ids, not positions.
		return ((ScrawItem) items.get(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(context);
		// The cell height equals the column width, which makes the cells square; while the width
		// isn't positive yet, the height falls back to wrap content.
		int side = ((GridView) parent).getColumnWidth();
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side > 0 ? side : AbsListView.LayoutParams.WRAP_CONTENT));
		cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Clears a recycled cell's old thumbnail before the new one loads.
		cell.setImageDrawable(null);
		final ScrawItem item = (ScrawItem) items.get(position);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download(item);
			}
		});
		// Uses the thumbnail URL when present, else the full URL; if both are null the cell stays
		// blank and no load starts.
		final String url = item.thumbUrl != null ? item.thumbUrl : item.url;
		cell.setTag(url);
		if (url != null) {
			ResourceManager.getInstance().track(url);
			Bundle request = new Bundle();
			request.putString("reqUrl", url);
			// The thumbnail is cached in the folder given by the activity's currentKey when the
			// cell is bound.
			request.putString("savaDir", activity.currentKey);
			ImageLoader.getInstance().loadAsync(request, new ImageLoadCallback() {
				@Override
				public void onImageLoaded(String reqUrl, final Bitmap bitmap) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The tag holds the URL this cell last asked for, so a result for a
							// URL the cell has since dropped is ignored.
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

	private void download(final ScrawItem item) {
		// The type key comes from the category current at tap time, so the download goes to the
		// type shown when the cell was tapped.
		final String typeKey = (String) MaterialUI.typeKeys.get(activity.currentCategory.type);
		// Each tap replaces the activity's dialog field; the response dismisses whichever dialog
		// the field holds by then.
		activity.loadingDialog = new LoadingDialog(activity);
		activity.loadingDialog.show();
		NetworkManager.getInstance().send(new DownloadRequest(item.id, App.getInstance().getCurrentAccount(), activity.clientId, new ResponseListener() {
			@Override
			public boolean onResponse(int requestId, Bundle result) {
				DownloadStatus status = (DownloadStatus) result.getSerializable("result_obj");
				// A null status counts as failure, as does a status that isn't success.
				final boolean ok = status != null && status.isSuccess();
				if (ok) {
					ArrayList<ScrawItem> one = new ArrayList<ScrawItem>();
					one.add(item);
					// Runs the download task directly, so the callback waits for the file before
					// posting the dialog dismissal and toast.
					new SourceDownloader().download(typeKey, one, 0, null).run();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (activity.loadingDialog != null) {
							activity.loadingDialog.dismiss();
						}
						activity.showToast(activity.getString(ok ? R.string.materialDown_done : R.string.materialDown_failed), false);
					}
				});
				return true;
			}
		}));
	}
}
