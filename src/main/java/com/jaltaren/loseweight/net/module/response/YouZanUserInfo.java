/*
 * Public-field holder for a user's id, names, phone, gender and portrait.
 */
package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：有赞Token对应用户信息
 */

public class YouZanUserInfo {
    public String userId;
    public String userName;
    public String phone;
    public int gender;
    public String nickName;
    public String portrait;
}
