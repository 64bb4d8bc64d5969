/*
 * Stand-in for the older Umeng social SDK (4.x API, not served by any registry): hands out the share service.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor, Object requestType) {
        return new UMSocialService();
    }
}
