/*
 * Public-field holder for a title, content and share url.
 */
package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：分享社交媒体实体类
 */

public class GetSharePlan {

    public String title;
    public String content;
    public String shareUrl;
}
