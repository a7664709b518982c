/*
 * Finishes a detail load on the UI thread. A nonzero result code shows the server message, or a
 * default failure text when it is empty, and the progress dialog is dismissed either way.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpaisa.R;

class DetailLoadRunnable implements Runnable {
  final DetailResultCallback owner;
  private final Bundle bundle;

  DetailLoadRunnable(DetailResultCallback owner, Bundle bundle) {
    this.owner = owner;
    this.bundle = bundle;
  }

  @Override
  public void run() {
    int result = bundle.getInt("result_code");
    if (result != 0) {
      String reqMsg = bundle.getString("result_msg");
      String errMsg = TextUtils.isEmpty(reqMsg) ? this.owner.activity.getString(R.string.t_detail_getTinfo_failed) : reqMsg;
      this.owner.activity.showToast(errMsg, false);
    }

    this.owner.activity.progressDialog.dismiss();
  }
}
