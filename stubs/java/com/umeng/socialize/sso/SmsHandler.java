/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the SMS platform handler.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends PlatformHandler {
}
