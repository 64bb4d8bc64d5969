/*
 * Keeps small user values in two private SharedPreferences files: "user_info" holds the access
 * token and an int list style, and "huodong" holds a click flag keyed by an oid. Each setter
 * writes with commit and returns whether the write succeeded, and each getter falls back to a
 * default when the key is absent.
 */
package com.jaltaren.loseweight.myhelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用SharedPreferences保存和获取用户数据
 */
public class UserInfoSPHelper {

	/** 保存用户信息的SharedPreferences */
	public static final String SP_NAME = "user_info";
	/** 保存活动点击标记的SharedPreferences */
	public static final String SP_NAME2 = "huodong";

	public Boolean isHuodongClickFlag(String oid, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME2,
				Context.MODE_PRIVATE);
		// A missing key yields "-1", so only an explicit "1" counts as clicked.
		String flag = sp.getString(oid, "-1");
		if ("1".equals(flag)) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean setHuodongClickFlag(String oid, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME2,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sp_editor = sp.edit();
		// clear empties the whole "huodong" file in the same commit, so only the latest oid stays
		// marked: after setting "a" then "b", isHuodongClickFlag("a") is false.
		sp_editor.clear();
		sp_editor.putString(oid, "1");
		return sp_editor.commit();
	}

	public Boolean setRpAccessToken(String rp_access_token, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sp_editor = sp.edit();
		sp_editor.putString("rp_access_token", rp_access_token);
		return sp_editor.commit();
	}

	public String getRpAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Null until setRpAccessToken has been called.
		return sp.getString("rp_access_token", null);
	}

	public Boolean setListStyle(int list_style, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sp_editor = sp.edit();
		sp_editor.putInt("list_style", list_style);
		return sp_editor.commit();
	}

	public int getListStyle(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// 0 when no style has been saved.
		return sp.getInt("list_style", 0);
	}

}
