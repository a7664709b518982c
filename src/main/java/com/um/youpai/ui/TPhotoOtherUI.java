package com.um.youpai.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.um.youpai.model.ProfileSettings;

/**
 * Another user's time axis; it is handed the user (extra "extra": id, nickname, avatar).
 */
public class TPhotoOtherUI extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProfileSettings user = (ProfileSettings) getIntent().getSerializableExtra("extra");
		TextView name = new TextView(this);
		name.setText(user.pushId != null && user.pushId.length() > 0 ? user.pushId : user.token);
		setContentView(name);
	}
}
