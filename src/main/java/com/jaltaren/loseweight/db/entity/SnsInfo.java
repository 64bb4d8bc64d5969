/*
 * Third-party login payload: platform identity and token, profile name and portrait, login type
 * and channel.
 */
package com.jaltaren.loseweight.db.entity;

import com.jaltaren.loseweight.net.module.request.Device;

public class SnsInfo {
    //第三方平台的唯一标识
    public String openId;
    //第三方平台的accesstoken
    public String accessToken;
    //昵称
    public String name;
    //头像url
    public String portrait;
    //第三方登录类型
    public int type;
    public String channel;

    /**
     * Filled from Device.getInstance() whenever an SnsInfo is built, by either constructor.
     */
    public Device device = Device.getInstance();

    public SnsInfo() {
    }

    /**
     * Copies the six arguments as given, with no null or empty checks.
     */
    public SnsInfo(String openId, String accessToken, String name, String portrait, int type, String channel) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.name = name;
        this.portrait = portrait;
        this.type = type;
        this.channel = channel;
    }
}
