/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): QZone share content.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareContent {
}
