/*
 * Stand-in for the JPush SDK (a push service, not rebuilt here): init only writes to the log,
 * and no message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void init(Context context) {
        Log.d("JPushInterface", "init: no push service here");
    }
}
