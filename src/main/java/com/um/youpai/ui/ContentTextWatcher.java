/*
 * Keeps the counter under the share text in step with the input, showing the current length over
 * 140, for example "12/140". Only onTextChanged acts.
 */
package com.um.youpai.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ContentTextWatcher implements TextWatcher {
  final SharePreviewUI activity;

  ContentTextWatcher(SharePreviewUI activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before,
      int count) {
    activity.alertInfoText.setText(String.valueOf(activity.inputEdit.getText().length())+"/"+140);
  }
}
