/*
 * Receives an image load for an PreviewLoader and, when a bitmap arrived, posts
 * PreviewStreamSetTask to the activity's UI handler.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

class PreviewStreamCallback extends ImageLoadCallback {
  final PreviewLoader owner;

  PreviewStreamCallback(PreviewLoader owner) {
    this.owner = owner;
  }

  @Override
  public void onImageLoaded(String reqUrl, final Bitmap bitmap) {
    if (bitmap != null) {
      owner.activity.uiHandler.post(new PreviewStreamSetTask(this, bitmap));
    }
  }
}
