/*
 * Receives the Baidu reverse-geocode answer requested by the location listener, shows the address
 * or a failure text, and ends the locating state. Only the address callback does anything, and the
 * route, bus and POI callbacks are empty.
 */
package com.um.youpai.ui;

import android.view.View;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.um.youpaisa.R;

class GeocodeSearchListener implements MKSearchListener {
  final SharePreviewUI activity;

  GeocodeSearchListener(SharePreviewUI activity) {
    this.activity = activity;
  }

  @Override
  public void onGetAddrResult(MKAddrInfo result, int error) {
    // Error 0 with a result counts as success, and the address also becomes the activity's
    // location name. On failure, locationName keeps its previous value.
    if (error == 0 && result != null) {
      activity.locationText.setText(result.strAddr);
      activity.locationName = result.strAddr;
    } else {
      activity.locationText.setText(activity.getString(R.string.share_location_reverseGeocodeFailed));
    }

    // Runs on success and failure alike, showing the button in its pressed look and hiding the
    // spinner.
    activity.locating = false;
    activity.locationButton.setVisibility(View.VISIBLE);
    activity.locationProgress.setVisibility(View.INVISIBLE);
    activity.locationButton.setBackgroundResource(R.drawable.img_share_location_pressed);
  }

  @Override
  public void onGetBusDetailResult(MKBusLineResult result, int error) {}

  @Override
  public void onGetDrivingRouteResult(MKDrivingRouteResult result,
      int error) {
  }

  @Override
  public void onGetPoiResult(MKPoiResult result, int type, int error) {
  }

  @Override
  public void onGetTransitRouteResult(MKTransitRouteResult result,
      int error) {
  }

  @Override
  public void onGetWalkingRouteResult(MKWalkingRouteResult result,
      int error) {
  }
}
