/*
 * Stand-in for Baidu maps (com.baidu.mapapi), a location service that can't be had here: only the
 * members the app calls, answered by Android's own LocationManager and Geocoder.
 */
package com.baidu.mapapi;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MKSearch {
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	/** Looks the point's address up off the UI thread; the listener hears on the UI thread (error 0 = found). */
	public int reverseGeocode(final GeoPoint point) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = null;
				try {
					List<Address> found = manager.geocoder.getFromLocation(point.latE6 / 1E6, point.lonE6 / 1E6, 1);
					if (found != null && !found.isEmpty()) {
						info = new MKAddrInfo();
						info.strAddr = found.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					info = null;
				}
				final MKAddrInfo result = info;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onGetAddrResult(result, result == null ? 1 : 0);
					}
				});
			}
		}).start();
		return 0;
	}
}
