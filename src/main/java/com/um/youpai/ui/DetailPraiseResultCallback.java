package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.data.TimelineStore;
import com.um.youpai.model.UserProfile;
import com.um.youpai.net.ResponseListener;
import com.um.youpaisa.R;

/**
 * The reply to a praise from the detail screen's own listener: the shown item's praise, in the
 * store and on the screen, or the server's refusal.
 */
class DetailPraiseResultCallback implements ResponseListener {
	final DetailPraiseClickListener owner;

	DetailPraiseResultCallback(DetailPraiseClickListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onResponse(int requestCode, Bundle bundle) {
		final TDetailUI activity = owner.activity;
		final UserProfile detail = activity.currentDetail;
		if (bundle.getInt("result_code") == 0) {
			int[] r = bundle.getIntArray("result_obj");
			detail.idolCount = r[0];
			detail.fansCount = r[1];
			new TimelineStore().updatePraise("t_p", detail.rank, detail.idolCount, detail.fansCount);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.praiseIcon.setBackgroundResource(detail.idolCount == 0 ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
					activity.praiseCount.setText(detail.fansCount + "");
				}
			});
		} else if (!TextUtils.isEmpty(bundle.getString("result_msg"))) {
			activity.showToast(bundle.getString("result_msg"), true);
		}
		return false;
	}
}
