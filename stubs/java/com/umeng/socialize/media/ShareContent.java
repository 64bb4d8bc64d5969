/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): the per-platform share content (text, title, link, picture).
 */
package com.umeng.socialize.media;

public abstract class ShareContent extends ShareObject {

    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}
