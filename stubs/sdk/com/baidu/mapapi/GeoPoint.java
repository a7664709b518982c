/*
 * Stand-in for Baidu maps (com.baidu.mapapi), a location service that can't be had here: only the
 * members the app calls, answered by Android's own LocationManager and Geocoder.
 */
package com.baidu.mapapi;

/** A point in millionths of a degree. */
public class GeoPoint {
	final int latE6;
	final int lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}
}
