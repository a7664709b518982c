/*
 * Runs on the UI handler to put the loaded bitmap into the activity's photo view, then tells the
 * activity the photo is loaded.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

class PreviewStreamSetTask implements Runnable {
  final PreviewStreamCallback owner;
  private final Bitmap bitmap;

  PreviewStreamSetTask(PreviewStreamCallback owner, Bitmap bitmap) {
    this.owner = owner;
    this.bitmap = bitmap;
  }

  public void run() {
    this.owner.owner.activity.photoView.setImageBitmap(bitmap);
    this.owner.owner.activity.previewBitmap = bitmap;
    this.owner.owner.activity.hideLoading();
  }
}
