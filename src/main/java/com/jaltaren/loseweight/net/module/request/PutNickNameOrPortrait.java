/*
 * Body for changing the profile name or portrait; both fields are strings.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 修改个人资料请求类
 */

public class PutNickNameOrPortrait {
    public String portrait;
    public String name;
}
