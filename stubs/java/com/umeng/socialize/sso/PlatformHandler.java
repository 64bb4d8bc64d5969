/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): a share platform the app registers. No platform is installed here, so registering does nothing.
 */
package com.umeng.socialize.sso;

public abstract class PlatformHandler {

    public void addToSocialSDK() {
    }
}
