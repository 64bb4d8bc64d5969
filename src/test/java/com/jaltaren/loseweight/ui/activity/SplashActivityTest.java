package com.jaltaren.loseweight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltaren.loseweight.base.AppPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent nextScreenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull("waits 2.5 s", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstUseOpensIntro() {
        assertEquals(IntroActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }

    @Test
    public void savedTokenOpensMainAndNoTokenOpensLogin() {
        AppPreferences.getInstance().putBoolean(AppPreferences.KEY_FIRST_USE, false);
        assertEquals(LoginActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());

        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "t");
        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }
}
