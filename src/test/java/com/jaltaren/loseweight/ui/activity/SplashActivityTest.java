/*
 * Robolectric tests that start the splash screen, move the main looper clock forward, and check
 * which screen it opens from the stored first-use flag and token. Each run checks that nothing has
 * started after 2000 ms and that the expected screen has started by 2600 ms, so the delay lies
 * between the two.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jaltaren.loseweight.base.AppPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void opensAfterSplash(Class<? extends Activity> screen) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the main looper's clock moves here, so the splash's delayed start has not run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull("waits 2.5 s", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        started(screen);
    }

    @Test
    public void firstUseOpensIntro() {
        opensAfterSplash(IntroActivity.class);
    }

    @Test
    public void savedTokenOpensMainAndNoTokenOpensLogin() {
        AppPreferences.getInstance().putBoolean(AppPreferences.KEY_FIRST_USE, false);
        // The preferences persist within the test, so this second splash sees first use off and
        // still no token.
        opensAfterSplash(LoginActivity.class);

        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "t");
        // A new splash is built after the token is stored, so it reads the token while first use
        // stays off.
        opensAfterSplash(MainActivity.class);
    }
}
