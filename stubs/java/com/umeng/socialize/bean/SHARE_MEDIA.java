/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the platforms the app lists in its share panel.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, TENCENT
}
