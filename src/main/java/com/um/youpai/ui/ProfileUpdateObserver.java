/*
 * Listens for update notices and handles one carrying a changed profile that matches the profile
 * the share preview holds. It swaps that profile in and sends message 1 to the UI handler so the
 * screen redraws.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Message;

import com.um.youpai.mgr.ResultDispatcher;
import com.um.youpai.model.UserProfile;

import java.util.Observable;
import java.util.Observer;

class ProfileUpdateObserver implements Observer {
  final SharePreviewUI activity;

  ProfileUpdateObserver(SharePreviewUI activity) {
    this.activity = activity;
  }

  public void update(Observable observable, Object data) {
    Bundle extras = (Bundle) data;
    if (extras != null) {
      // A missing type defaults to 3, so only notices explicitly typed 2 are handled.
      int key = extras.getInt(ResultDispatcher.KEY_TYPE, 3);
      if (key == 2) {
        key = extras.getInt(ResultDispatcher.KEY_CODE, 0);
        UserProfile profile = (UserProfile) extras.getSerializable(ResultDispatcher.KEY_DATA);
        if (Long.valueOf(activity.tBean.lastActive).intValue() == key && profile != null) {
          activity.tBean = profile;
          Message msg = activity.uiHandler.obtainMessage(1);
          activity.uiHandler.sendMessage(msg);
        }
      }
    }
  }
}
