/*
 * Keyboard and install helpers: hides the soft keyboard, keeps a random per-installation id in the
 * "device" preferences, and reads the app's version name.
 */
package com.jaltaren.loseweight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * Soft keyboard and device helpers.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity, View focus) {
        // With no focused view there is no window token, so nothing is done.
        if (focus == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * This installation's id: made once, then kept.
     */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background, and the new id is returned at once; later calls
            // read it back.
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string when the package lookup fails.
            return "";
        }
    }
}
