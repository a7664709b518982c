/*
 * Toggles the share platform named by the clicked view's tag, storing the choice under
 * "<type>_isSelected" in the openshare_setting preferences. Type 6 shares at once instead of
 * toggling.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.open.share.SnsPlatformManager;
import com.um.util.PreferenceUtil;
import com.um.youpai.App;
import com.um.youpai.ActivityTarget;

class ShareToggleClickListener implements View.OnClickListener {
  final SharePreviewUI activity;

  ShareToggleClickListener(SharePreviewUI activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    int type = (Integer) v.getTag();
    if (type == 6) {
      activity.shareToWeixin();
    } else {
      boolean selected = false;
      if (type == 7) {
        // Type 7 needs a signed-in account. Without one, it is pre-selected, the share preview is
        // set as the return target, and the login screen opens.
        if (App.getInstance().getCurrentAccount() == null) {
          PreferenceUtil.putBoolean("openshare_setting", type + "_isSelected", true);
          App.getInstance().setPendingTarget(new ActivityTarget(SharePreviewUI.class.getName(), null));
          activity.startActivity(new Intent(activity, AccountLoginUI.class));
          return;
        }

        selected = true;
      }

      // Other types start authorization when they are not yet authorized, and type 7 skips that
      // check.
      if (!selected && !SnsPlatformManager.getInstance().isAuthorized(type, activity)) {
        SnsPlatformManager.getInstance().authorize(type, activity);
      } else {
        boolean isOn = PreferenceUtil.getBoolean("openshare_setting", type + "_isSelected", true);
        PreferenceUtil.putBoolean("openshare_setting", type + "_isSelected", !isOn);
        activity.refreshPlatformIcon(type);
      }
    }
  }
}
