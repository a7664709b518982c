/*
 * Fills the share text with a fixed string when a profile is set, or otherwise with the stored
 * opentheme preference (empty if unset). It then puts the cursor at the start and updates the
 * "length/140" counter.
 */
package com.um.youpai.ui;

import android.text.Selection;

import com.um.util.PreferenceUtil;
import com.um.youpaisa.R;

class ContentInitRunnable implements Runnable {
  final SharePreviewUI activity;

  ContentInitRunnable(SharePreviewUI activity) {
    this.activity = activity;
  }

  public void run() {
    if (activity.tBean != null) {
      activity.inputEdit.setText(R.string.Sounddiary_share_content);
    } else {
      activity.inputEdit.setText(PreferenceUtil.getString("openshare_setting_dynamic", "opentheme", ""));
    }

    Selection.setSelection(activity.inputEdit.getText(), 0);
    activity.alertInfoText.setText(String.valueOf(activity.inputEdit.getText().length()) + "/" + 140);
  }
}
