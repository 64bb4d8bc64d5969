package com.jaltaren.loseweight.utils;

import android.app.Activity;

import com.jaltaren.loseweight.net.module.response.GetShareInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a page to a social platform (3 QQ, 4 Weibo, 5 WeChat, 6 WeChat Moments, as the app
 * numbers them).
 */
public class ShareUtils {

    public static void share(Activity activity, GetShareInfo info, int snsId, UMShareListener listener) {
        UMShareAPI.get(activity).share(activity, getPlatform(snsId), info.title, info.content, info.url, info.img, listener);
    }

    public static SHARE_MEDIA getPlatform(int snsId) {
        return snsId == 3 ? SHARE_MEDIA.QQ : snsId == 4 ? SHARE_MEDIA.SINA
                : snsId == 6 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
