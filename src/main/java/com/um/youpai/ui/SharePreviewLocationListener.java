/*
 * Handles a location fix for the share preview. A fix is stored on the activity and sent to Baidu
 * reverse geocoding, whose answer arrives in the activity's search listener. No fix ends the
 * locating state and shows a failure dialog.
 */
package com.um.youpai.ui;

import android.location.Location;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.open.location.LocationHelper;
import com.um.util.StringUtils;
import com.um.youpaisa.R;

class SharePreviewLocationListener implements LocationListener {
  final SharePreviewUI activity;

  SharePreviewLocationListener(SharePreviewUI activity) {
    this.activity = activity;
  }

  public void onLocationChanged(Location location) {
    if (location != null) {
      activity.longitude = location.getLongitude();
      activity.latitude = location.getLatitude();

      try {
        MKSearch search = new MKSearch();
        search.init(LocationHelper.getInstance().mapManager, activity.searchListener);
        // GeoPoint takes integer microdegrees, so 31.2345 degrees becomes 31234500.
        search.reverseGeocode(new GeoPoint((int)(location.getLatitude() * 1E6D), (int)(location.getLongitude() * 1E6D)));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // Reset the button and spinner so the user can try locating again.
      activity.locating = false;
      activity.locationButton.setVisibility(View.VISIBLE);
      activity.locationProgress.setVisibility(View.INVISIBLE);
      activity.locationButton.setBackgroundResource(R.drawable.img_share_location_un);

      StringUtils.showDialog(activity, activity.getString(R.string.share_getlocation_failed), false, true, true).setCanceledOnTouchOutside(true);
    }
  }
}
