/*
 * Registration body for ApiService.register, sent as JSON keyed by field names.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 注册参数
 */

public class PostRegister {
    public String phone;
    public String vCode;
    public String pwd;
    public String name;
    public String portrait;
}
