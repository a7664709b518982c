/*
 * Shows a failure message from the praise reply as a long toast on the UI thread.
 */
package com.um.youpai.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable {
  final PraiseResultCallback owner;
  private final String message;

  ToastRunnable(PraiseResultCallback owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  public void run() {
    Toast.makeText(owner.owner.owner.owner.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }
}
