/*
 * Public-field holder for a chat id and password string pair.
 */
package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：IM登录信息实体类
 */

public class GetChatInfo {

    public String chatId;
    public String chatPwd;
}
