/*
 * Takes an account and a password, sends a LoginRequest behind a waiting dialog, and on the UI
 * thread either goes on to the pending target or shows the error. The dialog and the request share
 * one id, so backing out of the dialog cancels that request.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.LoginRequest;
import com.um.youpaisa.R;

/**
 * Login screen: an account (user id, phone or mail) and a password. After a login it goes on to
 * the screen that asked for it (App.navigateToPendingTarget).
 */
public class AccountLoginUI extends BaseActivity implements View.OnClickListener {
	EditText accountEdit;
	EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the account is trimmed, so spaces in the password count.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast(getString(R.string.login_empty), false);
			return;
		}
		int requestId = IdGenerator.nextId();
		showProgressDialog(requestId, getString(R.string.login_waiting));
		NetworkManager.getInstance().send(new LoginRequest(account, password, true, true, requestId, new ResponseListener() {
			@Override
			public boolean onResponse(int id, final Bundle result) {
				// Dismissing the dialog and showing toasts must happen on the UI thread, so the
				// reply is handled there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						if (result.getInt("result_code") == 0) {
							App.getInstance().navigateToPendingTarget();
						} else {
							String msg = result.getString("result_msg");
							// An empty server message falls back to the login_failed text.
							showToast(TextUtils.isEmpty(msg) ? getString(R.string.login_failed) : msg, true);
						}
					}
				});
				return true;
			}
		}));
	}
}
