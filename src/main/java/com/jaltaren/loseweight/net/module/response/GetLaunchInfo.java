/*
 * Public-field holder for an action, a duration and a url.
 */
package com.jaltaren.loseweight.net.module.response;

public class GetLaunchInfo {

    public String action;
    public int duration;
    public String url;
}
