/*
 * Body for changing the phone number, with phone, vCode, pwd and name.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 修改电话
 */

public class PutPhone {
    public String phone;
    public String vCode;
    public String pwd;
    public String name;
}
