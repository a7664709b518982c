/*
 * On the first global layout, builds one 70x70 dp image view per pendant in the given table row.
 * Each view is tagged with its pendant, sends clicks to the activity and gets its bitmap loaded
 * synchronously from scrawDir. Later layout passes do nothing.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;

import com.um.util.Constants;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;
import com.um.youpaisa.R;

// 布局监听
class ScrawLayoutListener implements OnGlobalLayoutListener {

	final ScrawActivity activity;
	private final TableRow row;
	boolean firstLayout;

	ScrawLayoutListener(ScrawActivity activity, TableRow row) {
		this.activity = activity;
		this.row = row;
		this.firstLayout = true;
	}

	@Override
	public void onGlobalLayout() {
		if (this.firstLayout) {

			// The flag is cleared before views are added, so the layouts those additions cause do
			// not rebuild the row.
			firstLayout = false;
			// pendantViews is sized from pendants at first layout; items added later get no view.
			activity.pendantViews = new ImageView[activity.pendants.size()];

			LayoutInflater inflater = activity.getLayoutInflater();
			// One params object, sized in dp, is shared by every item added to the row.
			LayoutParams params = new LayoutParams(
					StringUtils.dipToPx(activity, 70),
					StringUtils.dipToPx(activity, 70));
			for (int i = 0; i < activity.pendants.size(); i++) {
				ImageView item = (ImageView) inflater.inflate(
						R.layout.act_frame_bottomitem, null);
				item.setTag(activity.pendants.get(i));
				item.setOnClickListener(activity);
				item.setScaleType(ScaleType.CENTER_INSIDE);
				item.setBackgroundResource(R.drawable.img_edit_pendant_00);
				// The bitmap is loaded here in the layout callback rather than asynchronously,
				// bounded by App.maxWidth and App.maxHeight.
				Bitmap b = ImageLoader.getInstance().loadBitmap(activity.pendants.get(i).imageUrl,
						Constants.scrawDir, null, false, App.maxWidth, App.maxHeight);
				item.setImageBitmap(b);
				activity.pendantViews[i] = item;
				row.addView(item, params);
			}

			return;
		}

	}
}
