package com.jaltaren.loseweight.base;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orm.SugarContext;

/**
 * The application: sets up the saved settings, the stack of open screens, the local database
 * (Sugar) and the image pipeline (Fresco).
 */
public class AppContext extends Application {

    private static AppContext instance;

    final ActivityStack activityStack = new ActivityStack();

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init(this);
        registerActivityLifecycleCallbacks(activityStack);
        SugarContext.init(this);
        Fresco.initialize(this);
    }

    /**
     * A saved token means a signed-in user (a guest counts too).
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppPreferences.getInstance().getString(AppPreferences.KEY_TOKEN, ""));
    }
}
