/*
 * Public-field holder for a single token string; it has no behavior.
 */
package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：获取AccessToken实体类
 */

public class GetAccessToken {

    public String token;
}
