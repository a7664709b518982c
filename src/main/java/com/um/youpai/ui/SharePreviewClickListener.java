/*
 * Routes clicks on the share preview screen by view id to the back, submit, topic, location and
 * photo actions. Any other view just hides the soft keyboard.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.util.Constants;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpaisa.R;

class SharePreviewClickListener implements View.OnClickListener {
  final SharePreviewUI activity;

  SharePreviewClickListener(SharePreviewUI activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.topBackBtn:
        activity.finish();
        break;
      case R.id.topConfrimBtn:
        activity.submitShare();
        break;
      case R.id.share_btn_topic:
        activity.insertTopic();
        break;
      case R.id.share_btn_location:
        activity.toggleLocation();
        // Counted on every tap of the location button.
        ReportManager.report(activity.getApplicationContext(), ReportType.ReportType_Share_UseCnt, R.string.Share_location, null);
        break;
      case R.id.share_img_photo:
        // The full-size viewer opens only when there is an image path, and it receives the path
        // and the photo save directory as extras.
        if (!TextUtils.isEmpty(activity.imagePath)) {
          Intent photoIntent = new Intent(activity.getApplicationContext(), DialogActivity.class);
          photoIntent.putExtra("ExtraKey_ImgUri", activity.imagePath);
          photoIntent.putExtra("ExtraKey_SavaDir", Constants.PHOTO_SAVE_DIR);
          activity.startActivity(photoIntent);
        }
        break;
      default:
        // Tapping elsewhere dismisses the keyboard. If the service or the focused view is null,
        // nothing happens.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          View view = activity.getCurrentFocus();
          if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          }
        }
        break;
    }
  }
}
