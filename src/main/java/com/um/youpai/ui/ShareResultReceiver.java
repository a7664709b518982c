/*
 * Handles the com.open.share broadcast, reading the platform number from the bundle_key_open
 * extra, which defaults to 0.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpaisa.R;

class ShareResultReceiver extends BroadcastReceiver {
  final SharePreviewUI activity;

  ShareResultReceiver(SharePreviewUI activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("com.open.share".equals(intent.getAction())) {
      int type = intent.getExtras().getInt("bundle_key_open", 0);
      // If the platform is not enabled, only its icon is redrawn. Otherwise it is toggled and the
      // bind is reported under that platform's name.
      if (!activity.isPlatformEnabled(type)) {
        activity.refreshPlatformIcon(type);
      } else {
        activity.togglePlatform(type);
        
        // The numbers map to Sina 1, Tencent 2, QQZone 3, RenRen 5 and WeiXin 6. Any other number
        // is toggled but not reported.
        switch (type) {
          case 1:
            ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
            break;
          case 2:
            ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Tencent, null);
            break;
          case 3:
            ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_QQZone, null);
            break;
          case 5:
            ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_RenRen, null);
            break;
          case 6:
            ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_WeiXin, null);
            break;
        }
      }
    }
  }
}
