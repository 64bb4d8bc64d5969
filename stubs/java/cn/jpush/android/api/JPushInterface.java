/*
 * Stand-in for the JPush push SDK: a push service is not rebuilt here, so starting it does nothing
 * and no message arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }
}
