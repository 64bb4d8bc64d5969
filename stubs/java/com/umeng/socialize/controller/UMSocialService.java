/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the share service.
 * No platform is installed here, so openShare hands the default share text to the system's share chooser.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareObject;
import com.umeng.socialize.sso.PlatformHandler;

public class UMSocialService {

    public static class Config {

        public void setSsoHandler(PlatformHandler handler) {
        }

        public void setPlatforms(SHARE_MEDIA... platforms) {
        }
    }

    private final Config config = new Config();
    private String shareContent;

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String text) {
        shareContent = text;
    }

    public void setShareMedia(ShareObject media) {
    }

    public void openShare(Activity activity, boolean forceStaticShare) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareContent);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
