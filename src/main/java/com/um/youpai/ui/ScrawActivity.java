/*
 * Lets the user place up to five pendant images over the shared App.defaultBitmap and save the
 * merged picture. onCreate reads the "position" extra and starts the pendant download, then
 * initViews shows App.defaultBitmap (held as editBitmap) in photoView. Any click other than the
 * two top buttons counts as a pendant pick, which adds a centred PendantHighlightView to
 * photoView. Ok merges the highlight views into the bitmap, saves it as position + ".tmp" under
 * App.appDir and swaps it into App.defaultBitmap; cancel, back and deleting a pendant only report
 * counts. The finished flag blocks further clicks and keys once Ok is pressed.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.um.util.BitmapUtil;
import com.um.util.Constants;
import com.um.util.ImageCategory;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.util.StorageUtil;
import com.um.widget.HighlightView;
import com.um.widget.HighlightViewListener;
import com.um.widget.PendantHighlightView;
import com.um.widget.ScrawImageView;
import com.um.youpai.App;
import com.um.youpai.task.SourceDownloader;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.model.ScrawItem;
import com.um.youpaisa.R;

import java.util.ArrayList;

/*
 * 涂鸦界面
 */
public class ScrawActivity extends BaseActivity implements View.OnClickListener, HighlightViewListener {
	private ScrawImageView photoView;

	private Bitmap editBitmap;
	/**
	 * Index into both pendants and pendantViews of the pendant whose background is shown as
	 * selected; -1 until the first pick.
	 */
	private int selectedIndex = -1;
	ImageView[] pendantViews;
	/**
	 * Taken from the launching intent and used as the saved file's base name, for example 3 gives
	 * "3.tmp".
	 */
	private int position = 0;

	/**
	 * Set by the Ok branch so that later clicks and every key press are ignored while the activity
	 * finishes.
	 */
	private boolean finished = false;

	private Drawable deleteIcon;
	private Drawable rotateIcon;

	/**
	 * Holds ScrawItem entries; onClick's pick branch assumes they are in the same order as
	 * pendantViews.
	 */
	ArrayList<ScrawItem> pendants = new ArrayList<ScrawItem>();


	private void loadPendants() {
		position = getIntent().getExtras().getInt("position");

		// The pendant type key is looked up under 103, and the loaded result goes to
		// ScrawLoadCallback, which gets this activity.
		new SourceDownloader().prepare((String) MaterialUI.typeKeys.get(Integer.valueOf(103)), 0,
				 new ScrawLoadCallback(this)).run();
	}

	private void initViews() {
		((Button) findViewById(R.id.Scraw_TopControl_Botton_Ok))
		.setOnClickListener(this);
		((Button) findViewById(R.id.Scraw_TopControl_Botton_Cancel))
		.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.Scraw_TopCotrol_Title);

		// Starts as the very same object as App.defaultBitmap, which onDestroy checks before
		// recycling.
		editBitmap = App.defaultBitmap;

		photoView = (ScrawImageView) findViewById(R.id.Scraw_PhotoView);

		final TableRow bottomLayout = (TableRow) findViewById(R.id.Scraw_BottomControl_layout);

		// The listener gets both the activity and the row, so it can react once the bottom row has
		// been laid out.
		bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ScrawLayoutListener(this, bottomLayout));

		photoView.setRecycler(new ScrawBitmapCallback(this));
		photoView.setAdjustViewBounds(true);
		photoView.setImageBitmapResetBase(editBitmap, true);
		photoView.setOnHighlightViewClickEvent(this);
		photoView.setClickable(true);

		deleteIcon = getResources().getDrawable(
				R.drawable.button_edit_delete);
		rotateIcon = getResources().getDrawable(
				R.drawable.button_edit_rotate);

	}



	@Override
	public void onHighlightViewClick(HighlightView highlightView, int clickedItem, int width, Object o) {
		// 10: 删除挂件
		if (clickedItem == HighlightView.HIT_DELETE) {
			photoView.removeHighlightView((PendantHighlightView) highlightView);
			ScrawItem pendant = (ScrawItem) highlightView.getData();
			// The removed pendant is counted as cancelled, under its id formatted into
			// R.string.Pendant_Type.
			ReportManager.report(getApplicationContext(), ReportType.ReportType_Pendant_CancelCnt, String.format(getString(R.string.Pendant_Type),pendant.id), null);
		}
	}

	@Override
	public void onHighlightViewChanged(HighlightView highlightView, int clickedItem, int width,
			Object o) {

	}

	@Override
	public void onClick(View v) {
		// Once Ok has been pressed, further clicks do nothing, so a second tap can't merge and
		// save again.
		if (finished == true) {
			return;
		}

		switch (v.getId()) {
		case R.id.Scraw_TopControl_Botton_Ok: {
			finished = true;
			if (editBitmap != null) {
				// The highlight views are merged into a new bitmap, which replaces editBitmap.
				editBitmap = photoView.mergeHighlightViews(editBitmap);
				// If there is no free storage, nothing is saved and the result stays
				// RESULT_CANCELED, but the activity still finishes.
				if (StorageUtil.getAvailableSpace() > 0) {
					for (PendantHighlightView pHV : (ArrayList<PendantHighlightView>) photoView.getHighlightViews()) {
						ScrawItem pendant = (ScrawItem) pHV.getData();
						ReportManager.report(getApplicationContext(), ReportType.ReportType_Pendant_SaveCnt, String.format(getString(R.string.Pendant_Type),pendant.id), null);
					}
					// Only a successful write leads to the swap and to RESULT_OK, so a failed save
					// returns no file path.
					if (BitmapUtil.save(App.appDir, position + ".tmp",
							editBitmap, null, CompressFormat.PNG)) {
						Bitmap b = App.defaultBitmap;
						// App.defaultBitmap gets a mutable ARGB_8888 copy, and editBitmap takes
						// the old default; that old bitmap then no longer equals
						// App.defaultBitmap, so onDestroy recycles it.
						App.defaultBitmap = editBitmap.copy(
								Bitmap.Config.ARGB_8888, true);
						editBitmap = b;
						Intent data = new Intent();
						data.putExtra("CHOICE_MODE", App.appDir + "/"
								+ position + ".tmp");
						// -1 is RESULT_OK; CHOICE_MODE carries the full path of the saved PNG.
						setResult(RESULT_OK, data);
					}
				}
			}

			finish();
		}
		break;

		case R.id.Scraw_TopControl_Botton_Cancel: {
			// Every pendant still on the photo is counted as cancelled before leaving.
			for (PendantHighlightView pHV : (ArrayList<PendantHighlightView>) photoView.getHighlightViews()) {
				ScrawItem pendant = (ScrawItem) pHV.getData();
				ReportManager.report(getApplicationContext(), ReportType.ReportType_Pendant_CancelCnt, String.format(getString(R.string.Pendant_Type),pendant.id), null);
			}
			finish();
		}
		break;
		default: {
			// At most five pendants are allowed at once; the sixth pick only shows a toast.
			if (photoView.getHighlightViewCount() >= 5) {
				showToast(getString(R.string.scraw_over),false);
				return;
			}

			try {
				int bitmapWidth = editBitmap.getWidth();
				int bitmapHeight = editBitmap.getHeight();

				Rect cropRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

				int imgIndex = 0;

				ScrawItem pendant = (ScrawItem) v.getTag();
				// The clicked pendant is matched by id; if no entry matches, imgIndex stays 0 and
				// the first view is highlighted.
				for (int i = 0; i < pendants.size(); i++) {
					if (pendant.id == pendants.get(i).id) {
						imgIndex = i;
						break;
					}
				}

				// Only the old selection is switched back to the plain background, so clicking the
				// already selected pendant changes no backgrounds but still adds another copy.
				if (selectedIndex != imgIndex) {
					if (selectedIndex >= 0) {
						pendantViews[selectedIndex]
								.setBackgroundResource(R.drawable.img_edit_pendant_00);
					}

					pendantViews[imgIndex]
							.setBackgroundResource(R.drawable.img_edit_pendant_01);

					selectedIndex = imgIndex;
				}

				Bitmap bitmap = ImageLoader.getInstance().loadBitmap(pendant.imageUrl,
						ImageCategory.PENDANT, null, false, App.maxWidth,
						App.maxHeight);
				// Density 0 is Bitmap.DENSITY_NONE, so the drawable's intrinsic size equals the
				// bitmap's pixel size and is not scaled for the screen.
				bitmap.setDensity(Bitmap.DENSITY_NONE);

				Drawable d = new BitmapDrawable(bitmap);
				// The pendant is clamped to the photo's size; for example, a 1000x100 pendant on
				// an 800x600 photo becomes 800x100.
				int drawableWidth = Math
						.min(d.getIntrinsicWidth(), bitmapWidth);
				int drawableHeight = Math.min(d.getIntrinsicHeight(),
						bitmapHeight);

				// The integer halving happens before the float conversion. For an 800x600 photo
				// with a 200x100 pendant, this gives x1=300, y1=250, x2=500, y2=350, which centres
				// the pendant.
				float x1 = (bitmapWidth - drawableWidth) / 2;
				float y1 = (bitmapHeight - drawableHeight) / 2;
				float x2 = drawableWidth + x1;
				float y2 = drawableHeight + y1;

				RectF initialCropRect = new RectF(x1, y1, x2, y2);

				PendantHighlightView hv = new PendantHighlightView(photoView);
				hv.setData(pendant);

				hv.setup(photoView.getImageMatrix(), cropRect,
						initialCropRect, d, deleteIcon, rotateIcon, true);

				// UseCnt is reported only when photoView accepts the view.
				boolean success = photoView.addHighlightView(hv);

				if (success) {
					ReportManager.report(getApplicationContext(), ReportType.ReportType_Pendant_UseCnt, String.format(getString(R.string.Pendant_Type),pendant.id), null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scraw_activity);
		// This is the default result, so cancel, back and any failed save all return
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		// The position has to be read before the user can press Ok, because the saved file is
		// named after it.
		loadPendants();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		photoView.release();
		photoView = null;
		// If nothing was saved, editBitmap is still App.defaultBitmap and is kept for other
		// screens; only a bitmap this activity alone holds is recycled.
		if (editBitmap != null
				&& !editBitmap.equals(App.defaultBitmap)) {
			editBitmap.recycle();
			editBitmap = null;
		}
		BitmapDrawable drawable = null;
		// The thumbnail bitmaps of the pendant views are recycled, and the array slots are
		// cleared.
		for (int i = 0; i < pendantViews.length; i++) {
			drawable = (BitmapDrawable) pendantViews[i].getDrawable();
			if (drawable != null) {
				drawable.getBitmap().recycle();
			}
			pendantViews[i] = null;
		}
		if (Constants.debug) {
			// The native heap size is divided by 1048576 (1024*1024) to turn bytes into megabytes.
			Log.d("ScrawActivity","onDestroy AllocatedSize:"+Debug.getNativeHeapAllocatedSize()/1048576f+"MB");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After Ok, every key, back included, is swallowed until the activity finishes.
		if (finished == true) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back behaves like the cancel button: every placed pendant is counted as cancelled.
			for (PendantHighlightView pHV : (ArrayList<PendantHighlightView>) photoView.getHighlightViews()) {
				ScrawItem pendant = (ScrawItem) pHV.getData();
				ReportManager.report(getApplicationContext(), ReportType.ReportType_Pendant_CancelCnt, String.format(getString(R.string.Pendant_Type),pendant.id), null);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
