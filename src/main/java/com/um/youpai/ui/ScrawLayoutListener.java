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
		// Global layout fires repeatedly; the flag builds the row only once, and this listener is
		// not removed here.
		if (this.firstLayout) {

			firstLayout = false;
			// itemViews is sized from scrawItems at first layout; items added later get no view.
			activity.itemViews = new ImageView[activity.scrawItems.size()];

			LayoutInflater inflater = activity.getLayoutInflater();
			// Each cell is a 70x70 dp square, converted to pixels once and shared by all cells.
			LayoutParams params = new LayoutParams(
					StringUtils.dipToPx(activity, 70),
					StringUtils.dipToPx(activity, 70));
			for (int i = 0; i < activity.scrawItems.size(); i++) {
				ImageView item = (ImageView) inflater.inflate(
						R.layout.act_frame_bottomitem, null);
				item.setTag(activity.scrawItems.get(i));
				item.setOnClickListener(activity);
				item.setScaleType(ScaleType.CENTER_INSIDE);
				item.setBackgroundResource(R.drawable.img_edit_pendant_00);
				Bitmap b = ImageLoader.getInstance().loadBitmap(activity.scrawItems.get(i).imageUrl,
						Constants.scrawDir, null, false, App.maxWidth, App.maxHeight);
				item.setImageBitmap(b);
				activity.itemViews[i] = item;
				row.addView(item, params);
			}

			return;
		}

	}
}
