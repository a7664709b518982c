/*
 * Shows the result of a verification-code request on the UI thread, using the server message when
 * present and a default text otherwise.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpaisa.R;

class UnbindVerifyCodeRunnable implements Runnable {
  final UnbindVerifyCodeCallback owner;
  private final Bundle bundle;

  UnbindVerifyCodeRunnable(UnbindVerifyCodeCallback owner, Bundle bundle) {
    this.owner = owner;
    this.bundle = bundle;
  }

  @Override
  public void run() {
    String reqmsg = bundle.getString("result_msg");
    int rescode = bundle.getInt("result_code");

    if (rescode == 0) {
      String tipsStr = TextUtils.isEmpty(reqmsg) ? owner.activity.getString(R.string.register_phone_Getverifycode_success) : reqmsg;
      owner.activity.showToast(tipsStr, true);
      // On success the button is disabled, the phone field can no longer take focus, and
      // enableGetCodeRunnable is scheduled 30000 ms (30 seconds) later.
      owner.activity.getCodeButton.setEnabled(false);
      owner.activity.phoneEdit.setFocusable(false);
      owner.activity.handler.postDelayed(owner.activity.enableGetCodeRunnable, 30000);
    } else {
      String errStr = TextUtils.isEmpty(reqmsg) ? owner.activity.getString(R.string.register_phone_Getverifycode_failed) : reqmsg;
      owner.activity.showToast(errStr, false);
    }
  }
}
