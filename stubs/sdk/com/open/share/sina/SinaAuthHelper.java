/*
 * Stand-in for the social share SDK (com.open.share): the end of a Sina sign-in that came back as
 * an activity result.
 */
package com.open.share.sina;

import android.app.Activity;
import android.content.Intent;

import com.open.share.SnsPlatformManager;

public class SinaAuthHelper {
	/** True when the result left the app signed in to Sina. */
	public static boolean handleAuthResult(int requestCode, int resultCode, Intent data, Activity activity) {
		return requestCode == 1 && resultCode == Activity.RESULT_OK && SnsPlatformManager.getInstance().isAuthorized(1, activity);
	}
}
