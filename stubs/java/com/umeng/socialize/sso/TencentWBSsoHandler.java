/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the Tencent Weibo platform handler.
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends PlatformHandler {
}
