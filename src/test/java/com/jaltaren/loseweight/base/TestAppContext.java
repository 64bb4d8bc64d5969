package com.jaltaren.loseweight.base;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric: Fresco's native loader is put in test mode first.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
