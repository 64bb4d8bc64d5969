/*
 * Plain holder for a token, the user id it belongs to and its expiry time.
 */
package com.jaltaren.loseweight.net.module.common;

import java.util.Date;

/**
 * Token
 */

public class Token {
    public String userId;
    public String token;
    public Date expireTime;
}
