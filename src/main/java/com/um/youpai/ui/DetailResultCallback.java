/*
 * Handles the detail request reply for TDetailUI. On success it writes the counts to the local
 * timeline store and posts a bind of the item to the UI thread. It always posts DetailLoadRunnable
 * afterwards to show any error and close the progress dialog.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.data.TimelineStore;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.model.UserProfile;

class DetailResultCallback implements ResponseListener {
  final TDetailUI activity;

  DetailResultCallback(TDetailUI activity) {
    this.activity = activity;
  }

  @Override
  public boolean onResponse(int requestCode, Bundle bundle) {
    int result = bundle.getInt("result_code");
    if (result == 0) {
      UserProfile item = (UserProfile) bundle.getSerializable("result_obj");
      new TimelineStore().updateDetail("t_p", this.activity.detailId, item.idolCount, item.fansCount, item.followCount);
      activity.runOnUiThread(new DetailBindRunnable(this, item));
    }

    activity.runOnUiThread(new DetailLoadRunnable(this, bundle));

    return true;
  }
}
