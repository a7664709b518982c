/*
 * Home screen that sends taps and widget launch actions on to the feature screens, with the
 * navigating flag stopping repeat taps until onResume clears it. On create, unless a widget action
 * started it, it either shows a one-time reminder dialog when the stored version marker differs,
 * or starts the update check and restores push-photo state. Update events come back through
 * onEvent: accepting the new-version dialog opens the progress dialog and starts the download,
 * progress events fill it, and done or failed dismiss it. A photo picked with request code 7 is
 * decoded in onActivityResult and handed to the embellish screen on the next onResume; otherwise
 * onResume shows any waiting pushed photo. Back asks for confirmation, and only a confirmed exit
 * lets onDestroy clear shared App state.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.update.UpdateListener;
import com.um.update.UpdateTask;
import com.um.util.AppConfig;
import com.um.util.ImageDecoder;
import com.um.util.LogManager;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.util.UsageStats;
import com.um.widget.CommonDialog;
import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.PushPhotoManager;
import com.um.youpai.data.ImageCache;
import com.um.youpai.request.HeadPicItem;
import com.um.youpaisa.R;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Home screen. It opens the feature screens, answers version-update events as the UpdateListener,
 * and shows a confirmation dialog before exiting on back.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, UpdateListener {
	/**
	 * Static, so it is shared by every instance; onDestroy resets it only on a confirmed exit.
	 */
	static Typeface typeface = null;

	/**
	 * Path reported by ImageDecoder for the picked photo, passed as the PHOTOPATH extra in
	 * onResume.
	 */
	private String photoPath;

	/**
	 * These four exist only while the update progress dialog is up; its button handler and the
	 * done or failed events set them back to null.
	 */
	ProgressBar progressBar;
	UpdateTask updateTask;
	CommonDialog progressDialog;
	TextView progressText;

	/**
	 * Set by onActivityResult only after a decode succeeds; onResume consumes and clears it.
	 */
	private boolean photoPicked = false;

	// set while another screen is being opened, reset in onResume
	private boolean navigating = false;

	/**
	 * True only after the exit dialog's positive button; onResume resets it, so a destroy that did
	 * not come from that dialog leaves App state alone.
	 */
	boolean exiting = false;

	/**
	 * Called only from onCreate, right after the update task is started.
	 */
	private void initPushService() {
		PushPhotoManager.getInstance(App.getInstance()).restoreState();
	}

	/**
	 * Returns true when the launch intent carries one of the two widget actions, after reporting
	 * the use and opening the album or take-photo screen; onCreate uses the result to skip the
	 * version dialog and the update check.
	 */
	private boolean handleWidgetIntent() {
		boolean result = true;
		Intent intent = getIntent();
		String action = intent.getAction();
		if ("com.um.youpai.widget.album".equals(action)) {
			navigating = true;
			ReportManager.report(getApplicationContext(), ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_timealbum, null);
			startActivity(new Intent(getApplicationContext(), MokaAlbumActivity.class));
		} else if ("com.um.youpai.widget.takephoto".equals(action)) {

			navigating = true;
			ReportManager.report(getApplicationContext(), ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_takephoto, null);

			Intent takePhotoIntent = new Intent(getApplicationContext(), TakePhotoActivity.class);
			// Same extra the Main_TakePhoto button sends, so both ways in open the camera screen
			// the same way.
			takePhotoIntent.putExtra("show_album", true);
			startActivity(takePhotoIntent);
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Must be shown before downloadAndInstall runs, because EVENT_PROGRESS writes into the bar and
	 * text found here.
	 */
	final void showUpdateProgressDialog() {
		progressDialog = new CommonDialog(this, R.layout.versionupdate_progressbar_dialog, false);

		progressDialog.setListener(new CommonDialog.Listener() {
			@Override
			public void onClick(int button) {
				// Only the negative button cancels the download; any button drops the references
				// to the dialog and task.
				if (button == CommonDialog.Listener.BUTTON_NEGATIVE) {
					updateTask.cancel(true);
				}
				updateTask = null;
				progressBar = null;
				progressText = null;
				progressDialog = null;
			}
		});
		progressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK)// 点击返回键的时候
				{
					updateTask.cancel(true);
				}
				// Returning false lets the dialog still handle back in its usual way after the
				// download is cancelled.
				return false;
			}
		});
		// Only a button or back closes it, so the cancel paths above always run.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressBar = (ProgressBar) progressDialog.findViewById(R.id.versionupdate_progressbar);
		progressText = (TextView) progressDialog.findViewById(R.id.versionupdate_progresstext);

	}

	/**
	 * Routes the seven home entries to onClick, which switches on the view id.
	 */
	public void bindClickListeners() {
		ImageButton button;

		button = ((ImageButton) findViewById(R.id.Main_TimeAblum));
		button.setOnClickListener(this);

		button = ((ImageButton) findViewById(R.id.Main_Tsquare));
		button.setOnClickListener(this);

		button = ((ImageButton) findViewById(R.id.Main_TakePhoto));
		button.setOnClickListener(this);

		button = ((ImageButton) findViewById(R.id.Main_Puzzle));
		button.setOnClickListener(this);

		button = ((ImageButton) findViewById(R.id.Main_Tuqu));
		button.setOnClickListener(this);

		findViewById(R.id.Main_More).setOnClickListener(this);

		findViewById(R.id.Main_Timeline).setOnClickListener(this);

	}

	// 检查版本更新回调函数
	@Override
	public void onEvent(int eventID, int intExtra, Object obj) {
		switch (eventID) {
			case UpdateTask.EVENT_PROGRESS:
				// 获得进度
				progressBar.setProgress(intExtra);
				// The integer percent is formatted into the more_updateprogress string, e.g. 42
				// fills its format placeholder with 42.
				progressText.setText(String.format(getString(R.string.more_updateprogress), intExtra));

				break;
			// EVENT_DONE and EVENT_FAILED both tear down the progress dialog. EVENT_FAILED
			// additionally shows the more_detect_internet toast.
			case UpdateTask.EVENT_DONE:

				progressBar = null;
				progressDialog.dismiss();
				progressDialog = null;
				progressText = null;

				break;
			case UpdateTask.EVENT_FAILED:

				progressBar = null;
				progressDialog.dismiss();
				progressDialog = null;
				progressText = null;
				showToast(getString(R.string.more_detect_internet), false);

				break;
			// Only the positive button is handled; any other button just closes the dialog and
			// leaves the update for a later launch.
			case UpdateTask.EVENT_NEW_VERSION:
				CommonDialog versionUpdate = new CommonDialog(this, false);
				versionUpdate.setTitle(getString(R.string.more_discoverNewVersion));
				versionUpdate.setPositiveText(getString(R.string.more_immediateUpdate));
				versionUpdate.setNegativeText(getString(R.string.more_afterAgainSay));
				versionUpdate.setButtons(6);
				versionUpdate.setListener(new CommonDialog.Listener() {
					@Override
					public void onClick(int buttonId) {
						switch (buttonId) {
							case CommonDialog.Listener.BUTTON_POSITIVE:
								// 立即升级 显示版本升级界面，并打开apk安装界面
								showUpdateProgressDialog();
								// Uses the task created in onCreate.
								updateTask.downloadAndInstall();
								break;
						}
					}
				});
				versionUpdate.setCanceledOnTouchOutside(false);
				versionUpdate.show();
				break;

		}

	}

	// UpdateListener end

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 7 is the local photo pick.
		switch (requestCode) {
			// 本地上传图片
			case 7:
				if (resultCode == RESULT_OK) {

					Uri uri = data.getData();
					if (uri != null) {
						try {
							// The old bitmap is recycled first; if decoding then throws,
							// App.defaultBitmap still points to that recycled bitmap, so the
							// isRecycled check below reports failure.
							if (App.defaultBitmap != null)
								App.defaultBitmap.recycle();
							// One-element array that ImageDecoder fills with the decoded file's
							// path.
							String[] outPath = new String[1];
							App.defaultBitmap = ImageDecoder.decode(this.getApplicationContext(), uri.toString(), App.maxWidth, App.maxHeight, outPath);
							photoPath = outPath[0];
						} catch (URISyntaxException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (App.defaultBitmap == null || App.defaultBitmap.isRecycled()) {
							showToast(getString(R.string.main_Fail), false);
						} else
							photoPicked = true;

					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {

		// Ignores all taps while a screen is being opened; onResume clears the flag.
		if (navigating)
			return;

		switch (v.getId()) {

			case R.id.Main_TakePhoto:
				navigating = true;
				Intent takePhotoIntent = new Intent(getApplicationContext(), TakePhotoActivity.class);
				takePhotoIntent.putExtra("show_album", true);
				startActivity(takePhotoIntent);

				break;

			case R.id.Main_TimeAblum:
				navigating = true;
				Intent toAlbumActivity = new Intent(getApplicationContext(), MokaAlbumActivity.class);
				startActivity(toAlbumActivity);
				ReportManager.report(getApplicationContext(), ReportType.ReportType_MochaAlbum_UseCnt, 0, null);
				break;
			case R.id.Main_Puzzle:
				navigating = true;
				startActivity(new Intent(getApplicationContext(), AlbumListActivity.class));

				break;
			case R.id.Main_Tuqu:
				navigating = true;
				Intent tuquActivity = new Intent(getApplicationContext(), TuquActivity.class);
				startActivity(tuquActivity);

				break;
			case R.id.Main_Timeline:
				// Without an account, a pending target (from this screen to TPhotoUI) is stored
				// and login opens; navigating stays false there.
				if (App.getInstance().getCurrentAccount() == null) {
					App.getInstance().setPendingTarget(new ActivityTarget(MainActivity.class.getName(), TPhotoUI.class));
					startActivity(new Intent(getApplicationContext(), AccountLoginUI.class));
				} else {
					navigating = true;
					startActivity(new Intent(getApplicationContext(), TPhotoUI.class));
				}

				break;
			case R.id.Main_Tsquare:
				startActivity(new Intent(getApplicationContext(), TSquareGroups.class));

				break;
			case R.id.Main_More:
				navigating = true;
				startActivity(new Intent(getApplicationContext(), MoreActivity.class));
				break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, as Android requires.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (AppConfig.debugMode)
			LogManager.getInstance().flush();

		setContentView(R.layout.main_activity);

		// Called after setContentView; its result decides whether the version dialog or update
		// check runs below.
		final boolean widget = handleWidgetIntent();

		bindClickListeners();
		// Cleared again in onDestroy on a confirmed exit.
		App.sharedList.add(this);
		// Max heap in whole megabytes, e.g. 67108864 bytes logs "64M".
		if (AppConfig.debugMode) Log.d("MaxMemory", (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + "M");

		if (!widget) {
			SharedPreferences mPrefs = this.getSharedPreferences("youpai", MODE_PRIVATE);
			String lastVersion = mPrefs.getString("MainActivity", "");
			// A fresh install reads the empty default, so the marker is stored and the reminder
			// shown; the update check is skipped on that launch.
			if (!lastVersion.equals("V 02.03.00")) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("MainActivity", "V 02.03.00");
				editor.commit();

				final CommonDialog dialog = new CommonDialog(this, R.layout.timesetting_remind_dialog, false);
				dialog.setListener(new CommonDialog.Listener() {
					@Override
					public void onClick(int button) {
						// The checkbox state is saved whichever button is pressed.
						App.getInstance().saveTimeSettingRemindSet(dialog.getCheckedState());
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				// The update check and push restore run only once UsageStats reports at least one
				// launch.
				if (UsageStats.getLaunchCount() >= 1) {
					updateTask = UpdateTask.create(this, this);
					updateTask.start();
					initPushService();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shared state is cleared only when the user confirmed the exit dialog.
		if (exiting) {
			App.getInstance().clearPendingTarget();
			App.sharedList.clear();
			photoPath = null;
			typeface = null;
			if (updateTask != null) {
				updateTask.cancel(true);
				updateTask = null;
			}
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			ImageCache.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back always opens the exit dialog and consumes the key; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonDialog dialog = new CommonDialog(this, false);
			Resources r = getResources();
			dialog.setTitle(r.getString(R.string.main_Exit));
			dialog.setPositiveText(r.getString(R.string.ok));
			dialog.setNegativeText(r.getString(R.string.cancel));
			dialog.setButtons(6);
			dialog.setListener(new CommonDialog.Listener() {

				@Override
				public void onClick(int button) {
					switch (button) {
						case CommonDialog.Listener.BUTTON_POSITIVE:

							exiting = true;
							finish();
							break;

					}
				}
			});
			// Touching outside closes it like a cancel, leaving exiting false.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();

		exiting = false;
		navigating = false;// to reset in some cases

		// A picked photo takes priority; waiting pushed photos are checked on a later resume.
		if (photoPicked) {
			photoPicked = false;
			Intent intent = new Intent();
			intent.putExtra("PHOTOPATH", photoPath);
			intent.putExtra("ACTIVITYJUMP", 1);
			intent.setClass(this.getApplicationContext(), EmbellishPhotoActivity.class);
			this.startActivity(intent);
		} else {
			// A null item means no pushed photo is waiting and no dialog is shown.
			final HeadPicItem item = PushPhotoManager.getInstance(getApplicationContext()).pollLoadedPhoto();
			if (item != null) {
				final CommonDialog dialog = new CommonDialog(this, R.layout.pushphoto_dialog, false);

				dialog.setListener(new CommonDialog.Listener() {
					@Override
					public void onClick(int button) {
						// Push is disabled only for the positive button with the checkbox ticked;
						// onInteracted runs for every button.
						if (button == CommonDialog.Listener.BUTTON_POSITIVE && dialog.getCheckedState()) {
							PushPhotoManager.getInstance(getApplicationContext()).disablePushService();
						}
						PushPhotoManager.getInstance(getApplicationContext()).onInteracted();
						dialog.dismiss();
					}
				});

				// Dialog 拦截按键事件
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键的时候
							PushPhotoManager.getInstance(getApplicationContext()).onInteracted();
						}
						// Returning false leaves the dialog to handle back itself.
						return false;
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// the pushed photo and its remark, as the WeChat entry screen shows them
				((ImageView) dialog.findViewById(R.id.pushphoto_dialog_imageview)).setImageURI(Uri.fromFile(new File(item.thumbUrl)));
				((TextView) dialog.findViewById(R.id.pushphoto_dialog_content)).setText(item.remark);
			}

			if (AppConfig.debugMode)
				Log.d("UM-MainActivity-onResume", Thread.currentThread().getId() + " Size:" + Debug.getNativeHeapAllocatedSize() / (1024f * 1024) + "MB");

		}
	}

}
