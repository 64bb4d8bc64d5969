/*
 * Request body for sending a verification code to a phone number, with a type value.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 发送验证码请求类
 */

public class IdentifyRequest {
    public String phone;

    public int type;
}
