/*
 * Drives the intro screen under Robolectric against the stub server started by
 * TestSupport.server(), clicking its three buttons in turn on one activity instance. Login and
 * registration only route to their next screens, and the registration intent carries the
 * identify-code type. Skipping as a guest must finish the intro, open MainActivity, store a token,
 * clear the first-use flag and save a guest User locally.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.ui.activity.AccountTesting.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void loginRegisterAndSkipAsGuest() {
        TestSupport.server();
        // setup() runs the create, start and resume lifecycle, so the buttons exist and accept
        // clicks.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        intro.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen());

        intro.findViewById(R.id.btn_registry).performClick();
        Intent register = started(IdentifyCodeActivity.class);
        assertEquals("register_identify_code", register.getStringExtra("identify_code_type"));

        intro.findViewById(R.id.tv_pass).performClick();
        // The guest sign-in goes through the stub server off the main path, so the test polls
        // until the intro finishes before it reads the next screen and the preferences.
        TestSupport.waitUntil(() -> intro.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen());
        AppPreferences preferences = AppPreferences.getInstance();
        assertFalse(preferences.getString(AppPreferences.KEY_TOKEN, "").isEmpty());
        assertFalse(preferences.getBoolean(AppPreferences.KEY_FIRST_USE, true));
        // the guest is kept with Sugar
        assertTrue(User.first(User.class).isGuest());
    }
}
