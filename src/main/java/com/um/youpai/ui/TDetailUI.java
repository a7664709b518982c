/*
 * Shows one shared item. onCreate reads the item id from the intent, binds the views, shows a wait
 * dialog and sends a detail request whose DetailResultCallback is given this activity. The request
 * carries an id fixed per instance, so onDestroy can cancel the same request. onDestroy also
 * dismisses the dialog and sets photoView to null, which the photo loader's callback checks before
 * it sets a bitmap. showPhoto and openMap are package-level helpers for the photo and the map.
 */
package com.um.youpai.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.util.Constants;
import com.um.youpai.image.ImageLoadCallback;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.model.UserProfile;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.ShareDetailRequest;
import com.um.youpaisa.R;

/**
 * One shared item (extra "detailId"): its author, time, photo, text, place, comment count and
 * praise, loaded from the server.
 */
public class TDetailUI extends BaseActivity {
	int detailId;
	UserProfile currentDetail;
	ImageView avatarView;
	TextView nickText;
	TextView timeText;
	TextView contentText;
	View locationLayout;
	View locationClickArea;
	TextView locationText;
	TextView commentText;
	ViewGroup praiseLayout;
	ImageView praiseIcon;
	TextView praiseCount;
	ProgressDialog progressDialog;
	private ImageView photoView;
	/**
	 * Taken once per instance from IdGenerator; the same id is sent with the request in onCreate
	 * and passed to cancel in onDestroy.
	 */
	private final int requestId = IdGenerator.nextId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_detail);
		// A missing extra gives 0, and 0 is still sent as the item id.
		detailId = getIntent().getIntExtra("detailId", 0);
		avatarView = (ImageView) findViewById(R.id.t_detail_avatar);
		nickText = (TextView) findViewById(R.id.t_detail_nick);
		timeText = (TextView) findViewById(R.id.t_detail_time);
		photoView = (ImageView) findViewById(R.id.t_detail_photo);
		contentText = (TextView) findViewById(R.id.t_detail_content);
		locationLayout = findViewById(R.id.t_detail_location);
		locationClickArea = findViewById(R.id.t_detail_locationClick);
		locationText = (TextView) findViewById(R.id.t_detail_locationText);
		commentText = (TextView) findViewById(R.id.t_detail_comment);
		praiseLayout = (ViewGroup) findViewById(R.id.praiseLayout);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.waitting));
		// Not cancelable, so the dialog stays until code dismisses it, at the latest in onDestroy.
		progressDialog.setCancelable(false);
		progressDialog.show();
		NetworkManager.getInstance().send(new ShareDetailRequest(detailId, requestId, new DetailResultCallback(this)));
	}

	/** Loads the item's photo into its view. */
	void showPhoto(String url) {
		Bundle params = new Bundle();
		params.putString("reqUrl", url);
		params.putString("savaDir", Constants.imageCacheDir);
		ImageLoader.getInstance().loadAsync(params, new ImageLoadCallback() {
			@Override
			public void onImageLoaded(String reqUrl, final Bitmap bitmap) {
				// Posting to the UI thread lets the bitmap be set whichever thread the loader
				// calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null bitmap is ignored, and so is a load that finishes after onDestroy
						// has set photoView to null.
						if (bitmap != null && photoView != null) {
							photoView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Shows the place in a map app. */
	void openMap(double longitude, double latitude) {
		try {
			// The geo URI puts latitude first, so openMap(116.4, 39.9) builds geo:39.9,116.4 even
			// though the parameters take longitude first.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude)));
		} catch (Exception e) {
			// When no app handles the geo URI, startActivity throws and a toast is shown instead.
			showToast(getString(R.string.t_detail_noMap), false);
		}
	}

	@Override
	protected void onDestroy() {
		// The pending detail request is cancelled by the same id it was sent with.
		NetworkManager.getInstance().cancel(requestId);
		progressDialog.dismiss();
		photoView = null;
		super.onDestroy();
	}
}
