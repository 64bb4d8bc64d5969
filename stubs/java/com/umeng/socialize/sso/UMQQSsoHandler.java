/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the QQ platform handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends PlatformHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
