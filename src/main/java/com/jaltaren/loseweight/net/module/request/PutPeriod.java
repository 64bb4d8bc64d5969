/*
 * Body that sets the user's period state through a single boolean.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 大姨妈状态请求类
 */

public class PutPeriod {
    public boolean isPeriod;
}
