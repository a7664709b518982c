package com.um.util;

/**
 * Build-time switches of the app.
 */
public class AppConfig {
	/** Debug logging and debug toasts. */
	public static boolean debugMode = false;
	/** When set, every request path on the app server starts with "/youpai". */
	public static boolean useYoupaiPath = false;
	/** Whether uses are counted for the session report. */
	public static boolean reportEnabled = true;
	/** When set, every request path on the account server starts with "/UserApi3". */
	public static boolean useApi3 = false;
	/** Sent as apid/aid in the device query. */
	public static String appId = "youpai";
	/** Sent as abd/rbd in the device query. */
	public static int appBuild = 1;
	/** The session report signs its packet with this key; it travels in clear as well. */
	public static String appKey = "YOUR_APP_KEY";
}
