/*
 * Opens TPhotoOtherUI when the avatar or name on the detail screen is tapped. The item's settings
 * object is passed as the "extra" intent extra.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.model.UserProfile;

class OpenProfileClickListener implements View.OnClickListener {
  final DetailBindRunnable owner;
  private final UserProfile detail;

  OpenProfileClickListener(DetailBindRunnable owner, UserProfile detail) {
    this.owner = owner;
    this.detail = detail;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(owner.owner.activity.getApplicationContext(), TPhotoOtherUI.class);
    intent.putExtra("extra", detail.settings);
    owner.owner.activity.startActivity(intent);
  }
}
