/*
 * Stand-in for the Getui push SDK (served only by its maker's own repository). A push service is
 * not rebuilt: this device never registers, so it has no client id.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getClientid(Context context) {
        return null;
    }
}
