/*
 * Sends the share (submitShare) when the keyboard's Done action fires. Returning false lets the default
 * handling of the action run as well.
 */
package com.um.youpai.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
  final SharePreviewUI activity;

  EditorActionListener(SharePreviewUI activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId,
      KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      activity.submitShare();
    }
    
    return false;
  }
}
