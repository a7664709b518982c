/*
 * Fills the detail screen from a loaded profile on the UI thread and wires its avatar, name,
 * location and praise controls. It stores the profile on the activity first. It then starts the
 * avatar download, whose bitmap reaches the view through DetailAvatarCallback.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.util.Constants;
import com.um.util.DateUtils;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.model.UserProfile;
import com.um.youpaisa.R;

class DetailBindRunnable implements Runnable {
  final DetailResultCallback owner;
  private final UserProfile detail;

  DetailBindRunnable(DetailResultCallback owner, UserProfile detail) {
    this.owner = owner;
    this.detail = detail;
  }

  @Override
  public void run() {
    this.owner.activity.currentDetail = detail;
    
    View.OnClickListener openProfileClickListener = new OpenProfileClickListener(this, detail);

    // The tag holds the avatar URL, and a placeholder is shown until the download finishes.
    owner.activity.avatarView.setTag(detail.settings.deviceId);
    //头像//
    owner.activity.avatarView.setImageResource(R.drawable.img_timeline_touxiang_un);
    Bundle params = new Bundle();
    params.putString("reqUrl", detail.settings.deviceId);
    params.putString("savaDir", Constants.AVATAR_DIR);
    ImageLoader.getInstance().loadAsync(params, new DetailAvatarCallback(this));
    owner.activity.avatarView.setOnClickListener(openProfileClickListener);
    
    owner.activity.nickText.setText(!TextUtils.isEmpty(detail.settings.pushId) ? detail.settings.pushId : detail.settings.token);//昵称
    owner.activity.nickText.setOnClickListener(openProfileClickListener);
    owner.activity.timeText.setText(""+DateUtils.format(detail.lastActive, "MM月dd日 HH:mm"));
    owner.activity.showPhoto(detail.avatarUrl);

    owner.activity.contentText.setText(""+detail.name);
    // The location row is shown only when both coordinates are greater than zero, and the address
    // text is set only when present.
    if (detail.longitude > 0 && detail.latitude > 0) {
      owner.activity.locationLayout.setVisibility(View.VISIBLE);
      owner.activity.locationClickArea.setOnClickListener(new LocationClickListener(this, detail));
      if (!TextUtils.isEmpty(detail.address)) {
        owner.activity.locationText.setText(detail.address);
      }
    }
    owner.activity.commentText.setText(owner.activity.getString(R.string.t_detail_commentText)+detail.followCount);
    // The tag keeps the item's rank, which praise requests also send.
    owner.activity.praiseLayout.setTag(Integer.valueOf(detail.rank));
    owner.activity.praiseIcon = (ImageView)owner.activity.praiseLayout.findViewById(R.id.praiseIcon);
    // An idolCount of zero shows the un-praised icon and anything else the pressed one, while
    // fansCount fills the praise count.
    owner.activity.praiseIcon.setBackgroundResource(detail.idolCount == 0 ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
    owner.activity.praiseCount = (TextView)owner.activity.praiseLayout.findViewById(R.id.tPraise);
    owner.activity.praiseCount.setText(detail.fansCount + "");
    // The listener captures this same profile object, so later praise replies update the instance
    // shown here.
    owner.activity.praiseLayout.setOnClickListener(new PraiseClickListener(this, detail));
  }
}
