package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：上传图片返回
 */

public class ImageUrl {

    /**
     * 图片地址
     */
    public String url;
}
