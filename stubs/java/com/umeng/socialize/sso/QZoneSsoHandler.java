/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the QZone platform handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends PlatformHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
