package com.jaltaren.loseweight.base;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * The application under Robolectric: Fresco's native loader is put in test mode first, and the
 * event bus starts empty, as in a new process, so no screen of an earlier test hears this test's
 * events.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
