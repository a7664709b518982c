/*
 * Opens the map at the item's longitude and latitude when its location row is tapped, using the
 * values captured at bind time.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.model.UserProfile;

class LocationClickListener implements View.OnClickListener {
  final DetailBindRunnable owner;
  private final UserProfile detail;

  LocationClickListener(DetailBindRunnable owner, UserProfile detail) {
    this.owner = owner;
    this.detail = detail;
  }

  @Override
  public void onClick(View v) {
    owner.owner.activity.openMap(detail.longitude, detail.latitude);
  }
}
