package com.jaltaren.loseweight.utils;

import android.app.Activity;

import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.callback.LoginCallback;

/**
 * Checks that the user is signed in before a page that needs it (the shop) opens.
 */
public class LoginChecker {

    public static void checkLogin() {
        checkLogin(null, null);
    }

    public static void checkLogin(Activity activity) {
        checkLogin(activity, null);
    }

    public static void checkLogin(Activity activity, LoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (AppContext.getInstance().isLoggedIn()) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    public static void reset() {
    }
}
