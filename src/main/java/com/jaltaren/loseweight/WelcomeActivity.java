/*
 * Splash screen that first records the screen size in AppFlag. On each resume it checks
 * connectivity. When online, it marks AppFlag as connected and opens TabbarActivity after 2500 ms.
 * Otherwise it shows a dialog that either opens wireless settings or continues offline using
 * cached data.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.ConnectInternet;

public class WelcomeActivity extends Activity {
	/** 定义常量 */
	private final int SPLASH_DISPLAY_LENGHT = 2500;// 延迟2.5秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getPhoneWidth();
	}

	/*** 获取屏幕的宽度和高度 */
	private void getPhoneWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Pixel size of the default display, measured once when the splash is created.
		AppFlag.setPhoneWidth(metric.widthPixels); // 屏幕宽度（像素）
		AppFlag.setPhoneHeight(metric.heightPixels);
	}

	/** 跳转到其他activity */
	private void display() {
		// The Handler is created on the main thread, so the switch and finish() run there after
		// the delay. Finishing removes the splash from the back stack.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, TabbarActivity.class);
				startActivity(intent);
				finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	/** 创建一个AlertDialog对话框 */
	private void alert(String title, String content, String url,
			String postString, String negaSting) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(content)
				.setPositiveButton(postString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// 判断手机系统的版本 即API大于10 就是3.0或以上版本
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);

					}
				}).setNegativeButton(negaSting, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(WelcomeActivity.this,
								"网络未打开，使用历史缓存进行浏览……", Toast.LENGTH_SHORT)
								.show();
						// The offline path still goes through display(), so the app opens without
						// setting the connected flag.
						display();
						dialog.cancel();
					}
				}).show();
	}

	public void onResume() {
		super.onResume();
		// 获取是否联网
		Boolean connect = ConnectInternet
				.isConnectInternet(getApplicationContext());
		// The check runs in onResume rather than onCreate, so returning from the settings screen
		// repeats it.
		if (connect) { // 连接互联网
			AppFlag.setIsConnectInternet(true);
			display();
		} else {
			Toast.makeText(getApplicationContext(), "网络未打开！", Toast.LENGTH_LONG)
					.show();
			alert("网络未打开！",
					"亲！您的网络未打开，点击“确定”设置网络，点击“取消”，读取历史缓存浏览。", null, "确定",
					"取消");
		}
	}

	public void onPause() {
		super.onPause();
	}
}
