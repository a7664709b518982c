/*
 * Redraws the praise icon and count on the UI thread from the updated profile, using the binding
 * rule where an idolCount of 0 gives the un-praised icon.
 */
package com.um.youpai.ui;

import com.um.youpai.model.UserProfile;
import com.um.youpaisa.R;

class PraiseUpdateRunnable implements Runnable {
  final PraiseResultCallback owner;
  private final UserProfile detail;

  PraiseUpdateRunnable(PraiseResultCallback owner, UserProfile detail) {
    this.owner = owner;
    this.detail = detail;
  }

  public void run() {
    owner.owner.owner.owner.activity.praiseIcon.setBackgroundResource(detail.idolCount == 0 ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
    owner.owner.owner.owner.activity.praiseCount.setText(detail.fansCount + "");
  }
}
