/*
 * Runs on the UI thread to replace the avatar placeholder with the downloaded bitmap, wrapped in a
 * BitmapDrawable.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class DetailAvatarSetRunnable implements Runnable {
  final DetailAvatarCallback owner;
  private final Bitmap bitmap;

  DetailAvatarSetRunnable(DetailAvatarCallback owner, Bitmap bitmap) {
    this.owner = owner;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    owner.owner.owner.activity.avatarView.setImageDrawable(new BitmapDrawable(bitmap));
  }
}
