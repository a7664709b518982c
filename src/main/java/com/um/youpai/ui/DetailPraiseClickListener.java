/*
 * Sends a praise toggle for the activity's current detail, and DetailPraiseResultCallback handles
 * the reply.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.util.AppConfig;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpai.App;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpaisa.R;

class DetailPraiseClickListener implements View.OnClickListener {
  final TDetailUI activity;

  DetailPraiseClickListener(TDetailUI activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The report is sent only when adding a praise and only while reporting is enabled.
    if (AppConfig.reportEnabled) {
      if (this.activity.currentDetail.idolCount == 0) {
        ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_support, null);
      }
    }

    // Action 1 is sent when idolCount is 0 and 2 otherwise. currentDetail is read at click time,
    // so it must already be set.
    GoodActionRequest request = new GoodActionRequest(App.getInstance().getCurrentAccount().getUserId(), activity.currentDetail.rank, activity.currentDetail.idolCount == 0 ? 1 : 2, activity.currentDetail.rank, new DetailPraiseResultCallback(this));
    NetworkManager.getInstance().send(request);
  }
}
