/*
 * Builds a user-info request for one share platform with empty parameters and queues it. The reply
 * goes to ShareBindCallback, which stores the returned name and binds the platform.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.open.share.SnsPlatformManager;
import com.open.share.task.ShareTask;
import com.open.share.task.TaskManager;

class ShareBindTask implements Runnable {
  final SharePreviewUI activity;
  private final int shareType;

  ShareBindTask(SharePreviewUI activity, int shareType) {
    this.activity = activity;
    this.shareType = shareType;
  }

  public void run() {
    ShareTask task = SnsPlatformManager.getInstance().createUserInfoTask(this.shareType, new Bundle(), new ShareBindCallback(this, this.shareType));
    TaskManager.getInstance().addTask(task);
  }
}
