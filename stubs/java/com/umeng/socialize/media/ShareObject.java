/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): anything the share service can be handed.
 */
package com.umeng.socialize.media;

public abstract class ShareObject {
}
