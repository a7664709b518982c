/*
 * Stand-in for Baidu maps (com.baidu.mapapi), a location service that can't be had here: only the
 * members the app calls, answered by Android's own LocationManager and Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BMapManager {
	final Context context;
	/** Finds the addresses of points. */
	public final Geocoder geocoder;
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
		geocoder = new Geocoder(this.context);
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	/** Passes the phone's fixes (GPS) on to the listeners. */
	public class MKLocationManager {
		private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

		private LocationManager system() {
			return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		public void requestLocationUpdates(final LocationListener listener) {
			android.location.LocationListener forward = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(android.location.Location location) {
					listener.onLocationChanged(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			listeners.put(listener, forward);
			system().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, forward, Looper.getMainLooper());
		}

		public void removeUpdates(LocationListener listener) {
			android.location.LocationListener forward = listeners.remove(listener);
			if (forward != null) {
				system().removeUpdates(forward);
			}
		}
	}
}
