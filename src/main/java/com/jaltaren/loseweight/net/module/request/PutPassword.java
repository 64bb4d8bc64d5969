/*
 * Body for changing a password, carrying phone, vCode and the new pwd.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 修改密码
 */

public class PutPassword {
    public String phone;
    public String vCode;
    public String pwd;
}
