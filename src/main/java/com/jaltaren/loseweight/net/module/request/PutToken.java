/*
 * Token request body with the expired token, a UUID and the user id.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * Token请求实体
 */

public class PutToken {
    public String expiredToken;
    public String UUID;
    public String userId;
}
