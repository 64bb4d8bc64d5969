/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the WeChat platform handler (friends, or Moments after setToCircle(true)).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.PlatformHandler;

public class UMWXHandler extends PlatformHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
