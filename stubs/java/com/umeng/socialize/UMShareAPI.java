/*
 * Stand-in for the Umeng share and sign-in SDK (not served by any registry). A share or sign-in
 * service is not rebuilt: no platform is installed here, so every request answers that the
 * platform is not available.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Signs in with the platform and hands on the user's profile there: no platform is available
     * here, so it answers with that error.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 0, new IllegalStateException("该平台不可用"));
    }

    /**
     * Shares a page to the platform: no platform is available here, so it answers with that error.
     */
    public void share(Activity activity, SHARE_MEDIA platform, String title, String content, String url,
                      String image, UMShareListener listener) {
        listener.onError(platform, new IllegalStateException("该平台不可用"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
