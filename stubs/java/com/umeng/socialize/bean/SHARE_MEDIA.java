/*
 * Stand-in for the Umeng share SDK's list of platforms (not served by any registry): the ones the
 * app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN
}
