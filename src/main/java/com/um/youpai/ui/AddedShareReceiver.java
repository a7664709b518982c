/*
 * When a Sina or Tencent binding broadcast arrives, it reports a bind count for that platform and
 * marks the platform as shared on the screen.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpaisa.R;

/**
 * Sina or Tencent was bound ("com.open.share"): counted, then kept as a share target.
 */
class AddedShareReceiver extends BroadcastReceiver {
	final ROpenFriendsAddedUI activity;

	AddedShareReceiver(ROpenFriendsAddedUI activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("bundle_key_open", 0);
		// A missing extra reads as 0 and, like any type other than 1 and 2, is ignored.
		if (type == 1 || type == 2) {
			ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_PfBind_BindCnt,
					type == 1 ? R.string.Pf_type_Sina : R.string.Pf_type_Tencent, null);
			activity.markShared(type);
		}
	}
}
