package com.um.youpai.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.um.youpai.App;
import com.um.youpai.net.NetworkManager;

/**
 * Base of the app's screens: keeps App's activity stack, shows toasts from any thread and one
 * waiting dialog at a time.
 */
public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().getActivityStack().add(this);
	}

	@Override
	protected void onDestroy() {
		App.getInstance().getActivityStack().remove(this);
		super.onDestroy();
	}

	public void showToast(final String msg, final boolean longDuration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A waiting dialog; backing out of it cancels the request with this id. */
	public void showProgressDialog(final int requestId, String msg) {
		hideLoading();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				NetworkManager.getInstance().cancel(requestId);
			}
		});
		progressDialog.show();
	}

	public void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
