/*
 * Collects device and app facts into a lazily created singleton: the app's version name, a packed
 * integer version code, a cached device id and a URL-style query string describing the device,
 * screen, carrier, locale and app build. getInstance runs initVersion, which looks up the version
 * name, calls buildQueryString and then packs the version code. buildQueryString calls the static
 * getDeviceId and stores the imei and imsi it finds. The static helpers getDeviceId,
 * getPlatformTag, getModel and getManufacturer also work without an instance.
 */
package com.um.youpai.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.util.UsageStats;

import java.util.Locale;

public class DeviceInfo {
	private static DeviceInfo instance = null;
	private String versionName = null;
	private String platformTag = null;
	private String queryString = null;
	private String imei = null;
	private String imsi = null;
	private int versionCode = 0;

	private DeviceInfo () {
	}

	/**
	 * The instance is assigned before initVersion runs. If initialization throws before
	 * queryString is set, a later call finds queryString null and runs initVersion again on the
	 * same object.
	 */
	public final static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo();
			instance.initVersion(context);	
		}
        if (instance.queryString == null)
        {
            instance.initVersion(context);
        }
		return instance;
	}
	
	/**
	 * 返回一个设备标识字符串
	 * @return 优先返回已缓存的IMEI，否则依次使用设备ID、ANDROID_ID，都没有时返回全0字符串
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;

		// 如果被初始化过
		if (instance != null) {
			// A cached imei is returned as is; it is already normalized, because buildQueryString
			// obtained it from this same method.
			deviceId = instance.getImei();
		}
		
        if (TextUtils.isEmpty(deviceId))
        {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telManager.getDeviceId();
            // Fallback order is the telephony device id, then ANDROID_ID, then sixteen zeros when
            // both are null or empty.
            if (deviceId == null || deviceId.length() == 0)
            {
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceId == null || deviceId.length() == 0)
                {
                    deviceId = "0000000000000000";
                }
            }
            // Normalizes the id to exactly 16 characters: the 6-character id "abc123" becomes
            // "abc1230000000000", and a 20-character id keeps its first 16.
            if (deviceId.length() < 16)
            {
                deviceId = (deviceId + "0000000000000000").substring(0, 16);
            }
            else if (deviceId.length() > 16)
            {
                deviceId = deviceId.substring(0, 16);
            }
        }
        
		return deviceId;
	}
	
	private void initVersion(Context context) {
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = null;
			e.printStackTrace();
		}

		this.platformTag = "ANDROID-" + versionName;
		// The query string is built before versionCode is computed and embeds versionName, so the
		// package lookup must come first.
		this.queryString = buildQueryString(context);
		
		this.versionCode = 0;
		String[] parts = this.versionName.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			// Packs each dotted part into its own byte, highest part first: "2.3.1" gives
			// (2<<24)+(3<<16)+(1<<8) = 33751296. A non-numeric part throws NumberFormatException
			// out of getInstance.
			versionCode += Integer.parseInt(parts[i]) << ((parts.length - i) * 8);
		}
	}
	
	/**
	 * 获取平台标识
	 */
	public static String getPlatformTag() {
		// Does not use the instance's platformTag. It yields "and_" followed by the SDK level, for
		// example "and_19" on API 19.
		return StringUtils.join("and_", String.valueOf(Build.VERSION.SDK_INT)).toString();
	}
	
	
	/**
	 * 构建设备信息查询字符串，context为null时返回null
	 */
	private String buildQueryString(Context context) {
		String query = null;

		if (context != null) {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// On first initialization imei is still unset here, so getDeviceId reads the telephony
			// or ANDROID_ID source. This assignment fills the cache that getDeviceId prefers on
			// later calls.
			imei = getDeviceId(context);
	        DisplayMetrics metrics = new DisplayMetrics();
	        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
	        int screenWidth = metrics.widthPixels;
	        int screenHeight = metrics.heightPixels;
	        // Stays -1 when the operator code matches none of the listed carriers.
	        int operator = -1;
	        int countryCode = 0;
	        int source = 0;

	        StringBuilder builder = new StringBuilder();
	        imsi = telManager.getSubscriberId();
	        if (imsi == null) {
	        	imsi = "";
	        }
	        
	        // 中国移动：46000，46002，46007; 中国联通：46001; 中国电信：46003，460003
	        String numeric = telManager.getNetworkOperator();
	        if (numeric.equals("46000") || numeric.equals("46002") || numeric.equals("46007")) {
	            operator = 0;        // 中国移动
	        } else if (numeric.equals("46001")) {
	        	operator = 1;    // 中国联通
	        } else if (numeric.equals("46003") || numeric.equals("460003")) {
	        	operator = 2;    // 中国电信
	        }
			
			//get country code by language
			Locale currentLocal = context.getResources().getConfiguration().locale;
			// Only an exact zh_CN locale maps to 86; every other locale leaves 0.
			if (currentLocal.equals(Locale.CHINA)) {
				countryCode = 86; // China			
			}

			// Values are appended without URL encoding. ttp and mokapver are fixed at 2 and 6, and
			// apid/aid and abd/rbd each repeat the same config value.
			builder.append("imei=").append(this.imei)
					.append("&pf=").append(getPlatformTag())
					.append("&md=").append(getModel())
					.append("&mf=").append(getManufacturer())
					.append("&sw=").append(screenWidth)
					.append("&sh=").append(screenHeight)
					.append("&ttp=").append(2)
					.append("&imsi=").append(imsi)
					.append("&op=").append(operator)
					.append("&cc=").append(countryCode)
					.append("&sc=").append(source)
					.append("&nt=").append(UsageStats.getNetworkType())
					
					.append("&apid=").append(AppConfig.appId)
					.append("&aid=").append(AppConfig.appId)
					.append("&ver=").append(this.versionName)
					.append("&abd=").append(AppConfig.appBuild)
					.append("&rbd=").append(AppConfig.appBuild)
					.append("&mokapver=").append(6);

			// Any space in the assembled string, for example in a manufacturer name, becomes an
			// underscore.
			query = builder.toString().replaceAll(" ", "_");
		}

		return query;
	}
	
	public static String getModel() {
		// Removes spaces entirely, so "Nexus 5" becomes "Nexus5", rather than turning them into
		// underscores.
		return Build.MODEL.replaceAll(" ", "").toString();
	}
	
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getQueryString() {
		return this.queryString;
	}

	public String getImei() {
		return imei;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
