package com.jaltaren.loseweight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.IdentifyCodeActivity;
import com.jaltaren.loseweight.ui.activity.LoginActivity;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;

/**
 * Helpers for opening the main screens and for a screen's state.
 */
public class ActivityUtils {

    private static long lastClickTime;

    /**
     * Shows the screen's loading dialog; whether the back key closes it is the screen's own
     * choice (BaseActivity.isLoadingCancelable), whatever cancelable says.
     */
    public static void showProgress(Activity activity, boolean cancelable) {
        if (activity instanceof BaseActivity && !isActivityDestroyed(activity)) {
            ((BaseActivity) activity).showLoadingDialog(activity.getString(R.string.str_loading));
        }
    }

    public static void hideProgress(Activity activity, boolean animated) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadingDialog();
        }
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True for a second click within half a second of the last one.
     */
    public static boolean isFastClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * Opens the main screen; clearTask closes the screens under it.
     */
    public static void startMainActivity(Context context, boolean clearTask) {
        Intent intent = new Intent(context, MainActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Registration starts with the phone's verification code.
     */
    public static void startRegisterActivity(Context context) {
        Intent intent = new Intent(context, IdentifyCodeActivity.class);
        intent.putExtra("identify_code_type", "register_identify_code");
        context.startActivity(intent);
    }
}
