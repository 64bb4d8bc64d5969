/*
 * Wraps one private SharedPreferences file as a process-wide singleton. init must run first, which
 * AppContext.onCreate does; until then getInstance returns null. Reads go straight to the file and
 * writes are applied in the background. logout clears the session keys and local rows and then
 * opens the log-in screen in a fresh task.
 */
package com.jaltaren.loseweight.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.db.entity.Push;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.service.ServiceLauncher;
import com.jaltaren.loseweight.ui.activity.LoginActivity;

/**
 * The app's saved settings and session, in one SharedPreferences file.
 */
public class AppPreferences implements DataCache {

    public static final String KEY_FIRST_USE = "first_use";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_COACH_NOTICE = "coach_notice";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_COACH_CONVERSATION_ID = "coach_conversation_id";
    public static final String KEY_CS_EID = "cs_eid";

    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Package-private, so only code in this package creates the instance; calling it again
     * replaces the previous one.
     */
    static void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String... keys) {
        // All keys are removed through one editor and applied together; a key that is not stored
        // is simply ignored.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Forgets the signed-in user's session, kept plans and local rows (the saved User and its Push
     * reminder, whose alarm it stops) and returns to the log-in screen, closing the others.
     */
    public void logout() {
        // KEY_FIRST_USE and KEY_COACH_NOTICE are not in this list, so those values survive a
        // logout.
        remove(KEY_TOKEN, KEY_ACCESS_TOKEN, KEY_USER_ID, KEY_CS_EID,
                KEY_COACH_CONVERSATION_ID, KEY_CONFIG, DayPlanManager.KEY_PLANS);
        User.deleteAll(User.class);
        Push.deleteAll(Push.class);
        Context context = AppContext.getInstance();
        ServiceLauncher.stop(context);
        // The application context, not an activity, starts the log-in screen. That requires
        // FLAG_ACTIVITY_NEW_TASK, and together with FLAG_ACTIVITY_CLEAR_TASK the screens of the
        // old task are finished.
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
