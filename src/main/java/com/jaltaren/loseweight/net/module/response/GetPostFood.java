/*
 * Public-field holder for the single id string it carries.
 */
package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：发布饮食打卡实体类
 */

public class GetPostFood {

    public String _id;
}
