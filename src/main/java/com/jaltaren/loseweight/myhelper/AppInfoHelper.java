/*
 * Static helpers that read the UMENG_CHANNEL manifest meta-data value and the device ID, each
 * returning the string "Error" instead of null when the value is unavailable.
 */
package com.jaltaren.loseweight.myhelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class AppInfoHelper {
	public static String getAppUmengChannel(Context context) {
		ApplicationInfo appInfo = null;
		String umeng_channel = "Error";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// With no meta-data bundle the default "Error" is kept; a bundle without the key gives
			// null, which is also turned into "Error".
			Bundle metaData = appInfo == null ? null : appInfo.metaData;
			if (metaData != null) {
				umeng_channel = metaData.getString("UMENG_CHANNEL");
				if (umeng_channel == null) {
					umeng_channel = "Error";
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			umeng_channel = "Error";
			e.printStackTrace();
		}
		return umeng_channel;
	}

	public static String getAppoid(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String app_oid = tm.getDeviceId();
		// Covers both a null and an empty device ID.
		if (app_oid == null || app_oid.length() == 0) {
			app_oid = "Error";
		}
		return app_oid;
	}
}
