/*
 * Answers connectivity questions through ConnectivityManager and NetworkUtils. testNetwork turns a
 * missing connection into the notice screen.
 */
package com.jaltaren.loseweight.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltaren.loseweight.CannotConnectInternetActivity;
import com.jaltaren.loseweight.utils.NetworkUtils;

/**
 * 网络状态判断
 */
public class ConnectInternet {

	/** 是否联网 */
	public static boolean isConnectInternet(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/** 是否通过wifi联网 */
	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/** 是否通过移动网络联网 */
	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(type);
		// getNetworkInfo gives null when the device has no network of that type, and that counts
		// as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 未联网时打开提示界面，其“返回”按钮回到调用者（SomeFlagCode.CCI_CANBACK）
	 */
	public static boolean testNetwork(Context context) {
		// Returns false only after starting the notice screen, so callers should stop their work
		// on false.
		if (isConnectInternet(context)) {
			return true;
		}
		Intent intent = new Intent(context, CannotConnectInternetActivity.class);
		intent.putExtra("flag", SomeFlagCode.CCI_CANBACK);
		context.startActivity(intent);
		return false;
	}
}
