/*
 * Drives MainActivity under Robolectric with one signed-in user whose profile is held in the
 * shared Accounts.User field, and checks the personal tab. setUp builds a fresh user before each
 * test, and tests change its fields before calling personal() or between steps. The server writes
 * accepted changes back into that same object, so tests read inPeriod from it. signOut clears the
 * login and the coach-notice preference, because both outlive the activity and would leak into
 * later tests.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /**
     * The profile given to the server; tests read it back to see what the server stored.
     */
    private Accounts.User user;

    @Before
    public void setUp() {
        TestSupport.server();
        user = new Accounts.User();
        user.name = "小林";
        user.phone = "13800001111";
    }

    @After
    public void signOut() {
        AppPreferences.getInstance().logout();
        // Clicking the coach tab stores a preference that keeps the notice hidden even in a new
        // activity, so it must be removed for the next test to see the notice again.
        AppPreferences.getInstance().remove(AppPreferences.KEY_COACH_NOTICE);
    }

    /**
     * The main screen on its personal tab, once the user from the server shows.
     */
    private MainActivity personal() {
        TestSupport.signIn(TestSupport.withProfile(user));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_personal).performClick();
        // The user arrives asynchronously after the tab click, and the view may not exist yet, so
        // the null check comes before the cast.
        waitUntil(() -> main.findViewById(R.id.tv_setting_user_name) != null
                && "小林".equals(((TextView) main.findViewById(R.id.tv_setting_user_name)).getText().toString()));
        return main;
    }

    @Test
    public void showsTheUserAndThePeriodSwitchUpdatesTheServerOrTurnsBackWhenRefused() {
        // With gender 1 the period layout is shown, while the test that leaves gender unset
        // expects it gone.
        user.gender = 1;
        MainActivity main = personal();
        assertEquals("账号:13800001111", ((TextView) main.findViewById(R.id.tv_setting_account)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_period_layout).getVisibility());
        final Switch toggle = main.findViewById(R.id.toggle_button);
        assertFalse(toggle.isChecked());

        toggle.setChecked(true);
        // The switch stays disabled while the update is in flight and is enabled again once it
        // settles, so waiting for enabled means waiting for the result.
        assertFalse(toggle.isEnabled());
        waitUntil(() -> toggle.isEnabled());
        assertTrue(user.inPeriod);
        assertTrue(User.first(User.class).isInPeriod());

        // After gender is set to 0 the next update fails: the switch flips back to checked, both
        // copies keep inPeriod true, and the unknown-error toast appears.
        user.gender = 0;
        toggle.setChecked(false);
        waitUntil(() -> toggle.isEnabled());
        assertTrue("turned back", toggle.isChecked());
        assertTrue(user.inPeriod);
        assertTrue(User.first(User.class).isInPeriod());
        assertEquals(main.getString(R.string.str_unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCoachNoticeHidesOnceTheCoachTabIsClickedAndAManSeesNoPeriodSwitch() {
        MainActivity main = personal();
        assertEquals(View.GONE, main.findViewById(R.id.personal_period_layout).getVisibility());
        View notice = main.findViewById(R.id.coach_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());

        main.findViewById(R.id.tab_coach).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        // personal() builds a second activity, so this shows the hidden state persists across
        // activities.
        assertEquals(View.GONE, personal().findViewById(R.id.coach_notice).getVisibility());
    }

    @Test
    public void leavingBeforeTheUserArrivesDropsItWithoutACrash() throws Exception {
        TestSupport.signIn(TestSupport.withProfile(user));
        List<Throwable> crashes = new ArrayList<>();
        // Collects uncaught exceptions on the test thread, so a crash from a late delivery fails
        // the assertion below instead of escaping.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("navigation_host_tab", 2)).create().start();
        main.get().finish();
        main.stop().destroy();
        // Blocks until a user-info call completes, giving the request made during create time to
        // answer after the destroy.
        ApiClient.getInstance().getUserInfo().toBlocking().first();
        Thread.sleep(200);
        // Runs any callbacks queued to the main looper after the activity is gone.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), crashes);
    }
}
