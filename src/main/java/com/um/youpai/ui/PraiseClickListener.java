/*
 * Sends a praise toggle for the shown item and hands the reply to PraiseResultCallback, which
 * updates the same profile object.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.util.AppConfig;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpai.App;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.model.UserProfile;
import com.um.youpaisa.R;

class PraiseClickListener implements View.OnClickListener {
  final DetailBindRunnable owner;
  private final UserProfile detail;

  PraiseClickListener(DetailBindRunnable owner, UserProfile detail) {
    this.owner = owner;
    this.detail = detail;
  }

  public void onClick(View v) {
    // Only adding a praise is reported, and only when reporting is enabled.
    if (AppConfig.reportEnabled) {
      if (this.detail.idolCount == 0) {
        ReportManager.report(owner.owner.activity.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_support, null);
      }
    }

    // An idolCount of 0 means not yet praised, so action 1 is sent, and otherwise action 2. The
    // rank fills two of the argument slots.
    GoodActionRequest request = new GoodActionRequest(App.getInstance().getCurrentAccount().getUserId(), detail.rank, detail.idolCount == 0 ? 1 : 2, detail.rank, new PraiseResultCallback(this, detail));
    NetworkManager.getInstance().send(request);
  }
}
