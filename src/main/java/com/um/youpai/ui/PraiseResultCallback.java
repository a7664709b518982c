/*
 * Applies the praise reply. On success the new state and count update the profile, the local store
 * and the UI. On failure, any server message is shown as a toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.data.TimelineStore;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.model.UserProfile;

class PraiseResultCallback implements ResponseListener {
  final PraiseClickListener owner;
  private final UserProfile detail;

  PraiseResultCallback(PraiseClickListener owner, UserProfile detail) {
    this.owner = owner;
    this.detail = detail;
  }

  @Override
  public boolean onResponse(int requestCode, Bundle bundle) {
    int result = bundle.getInt("result_code");
    if (result == 0) {
      // result_obj holds two ints: the praised state first, then the count, stored as idolCount
      // and fansCount.
      int[] r = bundle.getIntArray("result_obj");
      detail.idolCount = r[0];
      detail.fansCount = r[1];
      new TimelineStore().updatePraise("t_p", detail.rank, detail.idolCount, detail.fansCount);
      this.owner.owner.owner.activity.runOnUiThread(new PraiseUpdateRunnable(this, detail));
    } else {
      // An empty message shows nothing.
      String reqMsg = bundle.getString("result_msg");
      if (!TextUtils.isEmpty(reqMsg)) {
        this.owner.owner.owner.activity.runOnUiThread(new ToastRunnable(this, reqMsg));
      }
    }
    return false;
  }
}
