/*
 * Body for push settings: an on switch plus an hour and a minute.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 修改推送请求
 */

public class PutPush {
    public boolean on;
    public int hour;
    public int minute;
}
