/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): a share picture, from a resource or a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends ShareObject {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
