/*
 * Runs on the UI handler to redraw the icon of one share platform after its stored account name
 * changes.
 */
package com.um.youpai.ui;

class ShareRefreshTask implements Runnable {
  final ShareBindCallback owner;
  private final int shareType;

  ShareRefreshTask(ShareBindCallback owner, int shareType) {
    this.owner = owner;
    this.shareType = shareType;
  }

  public void run() {
    owner.owner.activity.refreshPlatformIcon(shareType);
  }
}
