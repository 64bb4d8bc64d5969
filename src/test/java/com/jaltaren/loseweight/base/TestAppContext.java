package com.jaltaren.loseweight.base;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

/**
 * The application under Robolectric: Fresco's native loader is put in test mode first, and the
 * preferences of an earlier test's application are let go.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field preferences = AppPreferences.class.getDeclaredField("instance");
            preferences.setAccessible(true);
            preferences.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
