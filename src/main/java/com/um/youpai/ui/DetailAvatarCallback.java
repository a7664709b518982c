/*
 * Receives the detail screen's avatar download and, if a bitmap arrived, posts
 * DetailAvatarSetRunnable to the UI thread. A null bitmap leaves the placeholder in place.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class DetailAvatarCallback extends ImageLoadCallback {
  final DetailBindRunnable owner;

  DetailAvatarCallback(DetailBindRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onImageLoaded(String url, final Bitmap bitmap) {
    if (bitmap != null) {
      owner.owner.activity.runOnUiThread(new DetailAvatarSetRunnable(this, bitmap));
    }
  }
}
