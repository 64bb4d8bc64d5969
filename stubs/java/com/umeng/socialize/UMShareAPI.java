/*
 * Stand-in for the Umeng share and sign-in SDK (not served by any registry). A share or sign-in
 * service is not rebuilt: no platform is installed here, so every request answers that the
 * platform is not available.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
