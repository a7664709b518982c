/*
 * Stand-in for Baidu maps (com.baidu.mapapi), a location service that can't be had here: only the
 * members the app calls, answered by Android's own LocationManager and Geocoder.
 */
package com.baidu.mapapi;

public class MKPoiResult {
}
