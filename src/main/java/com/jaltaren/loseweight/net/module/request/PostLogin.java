/*
 * Login body carrying phone, password, token and the Device description.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 登录参数
 */

public class PostLogin {
    public String phone;
    public String pwd;
    public String token;
    public Device device;
}
