/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): WeChat share content.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
