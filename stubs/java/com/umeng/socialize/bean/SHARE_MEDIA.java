/*
 * Stand-in for the Umeng share SDK's list of platforms (not served by any registry): the ones the
 * app signs in with and the ones the older version lists in its share panel.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE, QZONE, SMS, TENCENT
}
