/*
 * Listens for com.open.share broadcasts, refreshes the activity's platform state for the type in
 * bundle_key_open, and records a bind count report for the types it recognizes.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpaisa.R;

class ShareMgrReceiver extends BroadcastReceiver {

	final ShareMgrUI activity;

	ShareMgrReceiver(ShareMgrUI activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if ("com.open.share".equals(intent.getAction())) {
			// A missing bundle_key_open gives type 0, which still reaches refreshPlatform but
			// reports nothing.
			final int type = intent.getExtras().getInt(
					"bundle_key_open", 0);

			activity.refreshPlatform(type);

			// Types 1, 2, 3, 5 and 6 map to the Sina, Tencent, QQZone, RenRen and WeiXin label
			// strings; any other type, including 4, is refreshed but not reported.
			switch (type) {
			case 1:
				// Report
				ReportManager.report(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
				break;
			case 2:
				// Report
				ReportManager.report(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Tencent, null);
				break;
			case 3:
				// Report
				ReportManager.report(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_QQZone, null);
				break;
			case 5:
				// Report
				ReportManager.report(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_RenRen, null);
				break;
			case 6:
				// Report
				ReportManager.report(activity.getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_WeiXin, null);
				break;
			default:
				break;
			}

		}
	}
}
