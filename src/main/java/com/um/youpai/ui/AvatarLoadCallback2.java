/*
 * Receives the detail screen's avatar download and, if a bitmap arrived, posts AvatarSetRunnable2
 * to the UI thread. A null bitmap leaves the placeholder in place.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class AvatarLoadCallback2 extends ImageLoadCallback {
  final DetailBindRunnable owner;

  AvatarLoadCallback2(DetailBindRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onImageLoaded(String url, final Bitmap bitmap) {
    if (bitmap != null) {
      owner.owner.activity.runOnUiThread(new AvatarSetRunnable2(this, bitmap));
    }
  }
}
