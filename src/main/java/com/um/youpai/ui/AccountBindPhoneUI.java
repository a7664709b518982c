package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.um.youpai.App;
import com.um.youpai.data.AccountDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.store.net.BindRequest;
import com.um.youpaisa.R;

/**
 * Binds a phone to the signed-in account, or unbinds the one it has: the server sends a code to
 * the phone, and the code is sent back.
 */
public class AccountBindPhoneUI extends BaseActivity implements View.OnClickListener {
	Button getCodeButton;
	EditText phoneEdit;
	EditText codeEdit;
	final Handler handler = new Handler();
	/** After a code was sent, asking for another one is possible again 30 s later. */
	final Runnable enableGetCodeRunnable = new Runnable() {
		@Override
		public void run() {
			getCodeButton.setEnabled(true);
			phoneEdit.setFocusableInTouchMode(true);
		}
	};
	private Account account;
	private boolean unbinding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind_phone);
		getCodeButton = (Button) findViewById(R.id.bind_get_code);
		phoneEdit = (EditText) findViewById(R.id.bind_phone);
		codeEdit = (EditText) findViewById(R.id.bind_code);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.bind_submit).setOnClickListener(this);
		account = App.getInstance().getCurrentAccount();
		unbinding = !TextUtils.isEmpty(account.getMobile());
		if (unbinding) {
			phoneEdit.setText(account.getMobile());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_get_code) {
			String phone = phoneEdit.getText().toString().trim();
			NetworkManager.getInstance().send(unbinding
					? new BindRequest(IdGenerator.nextId(), new UnbindVerifyCodeCallback(this), account, phone, BindRequest.unbindMobile)
					: new BindRequest(IdGenerator.nextId(), new VerifyCodeCallback(this), account, phone, BindRequest.bindMobile));
		} else {
			NetworkManager.getInstance().send(new BindRequest(IdGenerator.nextId(), new AccountBindListener(this), account,
					codeEdit.getText().toString().trim(), unbinding ? BindRequest.submitUnbindCode : BindRequest.submitBindCode));
		}
	}

	/** The server took the code: the saved account gets or loses the phone. */
	void onBound() {
		Account bound = Account.create(account.getUserId(), unbinding ? "" : phoneEdit.getText().toString().trim(), account.getMail(),
				account.getNickname(), account.getHeadUrl(), account.getPassword(), account.getUserType(), account.getLoginType(),
				account.getFlags());
		new AccountDao().save(bound);
		App.getInstance().setCurrentAccount(bound);
		showToast(getString(unbinding ? R.string.unbind_phone_success : R.string.bind_phone_success), false);
		finish();
	}
}
