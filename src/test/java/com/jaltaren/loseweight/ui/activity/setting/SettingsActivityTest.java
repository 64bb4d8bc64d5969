/*
 * Covers the settings screen: the user header, the rows that open other screens or a share popup,
 * the prompt shown to a guest, and the period switch whose changes are posted to the server. Each
 * test that goes through open signs in a stub account under a name not used before. open then
 * waits until that name is displayed, so the screen's asynchronous user load has finished before
 * any assertion. The controller field lets tearDown destroy the activity after each test, because
 * the screen subscribes to the event bus.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.ui.activity.IdentifyCodeActivity;
import com.jaltaren.loseweight.ui.activity.LoginActivity;
import com.jaltaren.loseweight.ui.activity.ModifyPlanActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Seeded from the clock, taken modulo 100000, and bumped on each use, so names and phone
     * numbers differ between tests and runs; seeing the new name thus proves the screen loaded
     * this user and not an earlier one.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    private ActivityController<SettingsActivity> controller;

    /**
     * The screen subscribes to the event bus: it is destroyed, so it hears no later test's events.
     */
    @After
    public void tearDown() {
        // Stays null when a test builds its screen without open, as the last test does.
        if (controller != null) controller.pause().stop().destroy();
    }

    private SettingsActivity open(Accounts.User user) {
        user.name = "小林" + next++;
        TestSupport.signIn(user);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        waitUntil(() -> user.name.equals(text(settings, R.id.tv_setting_user_name)));
        return settings;
    }

    /**
     * performClick returns true only when a click listener ran; started then checks which screen
     * was launched.
     */
    private static void opens(Activity activity, int row, Class<? extends Activity> screen) {
        assertTrue(activity.findViewById(row).performClick());
        started(screen);
    }

    @Test
    public void showsTheUserAndItsRowsOpenTheirScreensAndTheShare() {
        Accounts.User user = new Accounts.User();
        // "136" plus the counter padded to eight digits, so a counter of 42 gives 13600000042,
        // eleven digits in all.
        user.phone = String.format("136%08d", next++);
        SettingsActivity settings = open(user);
        assertEquals("设置", text(settings, R.id.title_bar_title));
        assertEquals("账号:" + user.phone, text(settings, R.id.tv_setting_account));
        // With the stub's default gender the period switch is INVISIBLE, not GONE, so it keeps its
        // space in the layout.
        assertEquals("a man has no period switch", View.INVISIBLE, settings.findViewById(R.id.toggle_button_layout).getVisibility());
        // The signed-in user's name is also saved in the local database.
        assertEquals(user.name, User.first(User.class).getName());

        opens(settings, R.id.setting_person, AccountInformationActivity.class);
        opens(settings, R.id.setting_plan_information, PlanInformationSettingActivity.class);
        opens(settings, R.id.setting_modify_plan, ModifyPlanActivity.class);
        opens(settings, R.id.setting_about_us, AboutUsSettingActivity.class);

        settings.findViewById(R.id.setting_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Showing the share popup dims the window to alpha 0.4; cancelling must restore it to 1.
        assertEquals(0.4f, settings.getWindow().getAttributes().alpha, 0.001f);
        popup.getContentView().findViewById(R.id.share_cancel).performClick();
        assertEquals(1f, settings.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void aGuestIsAskedToLogInOrBindAPhone() {
        Accounts.User user = new Accounts.User();
        user.isGuest = true;
        SettingsActivity settings = open(user);
        settings.findViewById(R.id.setting_person).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A guest tapping the account row gets a ConfirmDialog, and no screen is started.
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals("账号提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // The positive button leads to login; the negative one, tried after reopening the dialog,
        // leads to phone binding with the "bind_identify_code" type.
        dialog.findViewById(R.id.dialog_positive).performClick();
        started(LoginActivity.class);
        assertFalse(dialog.isShowing());
        settings.findViewById(R.id.setting_person).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        Intent bind = started(IdentifyCodeActivity.class);
        assertEquals("bind_identify_code", bind.getStringExtra("identify_code_type"));
    }

    @Test
    public void theFirstPeriodChangeIsPostedAtOnceAndTheLastOneOnLeaving() {
        Accounts.User user = new Accounts.User();
        user.gender = 1;
        SettingsActivity settings = open(user);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.toggle_button_layout).getVisibility());
        Switch toggle = settings.findViewById(R.id.toggle_button);
        // The first change disables the switch until the server answers, so further taps cannot
        // post while that request is in flight.
        toggle.setChecked(true);
        assertFalse(toggle.isEnabled());
        waitUntil(() -> toggle.isEnabled());
        assertTrue(user.inPeriod);

        // These three changes end on false; none of them is posted until the screen is left, and
        // only the final value reaches the server.
        toggle.setChecked(false);
        toggle.setChecked(true);
        toggle.setChecked(false);
        assertTrue("later changes wait for leaving", user.inPeriod);
        settings.onBackPressed();
        waitUntil(() -> settings.isFinishing());
        assertFalse(user.inPeriod);
    }

    @Test
    public void aFirstPeriodChangeThatFailsIsPostedOnLeaving() {
        Accounts.User user = new Accounts.User();
        user.gender = 1;
        SettingsActivity settings = open(user);
        Switch toggle = settings.findViewById(R.id.toggle_button);
        // While the stub user's gender is 0 the change is refused, so the switch is re-enabled
        // with nothing posted; restoring gender 1 lets the post made on leaving succeed.
        user.gender = 0; // the server refuses the change for now
        toggle.setChecked(true);
        waitUntil(() -> toggle.isEnabled());
        assertFalse(user.inPeriod);
        user.gender = 1;
        settings.onBackPressed();
        waitUntil(() -> settings.isFinishing());
        assertTrue(user.inPeriod);
    }

    @Test
    public void leavingBeforeTheUserArrivesDropsTheReply() throws Exception {
        TestSupport.signIn(new Accounts.User());
        // the server answers no one (it waits on the accounts) until the screen is gone
        synchronized (Accounts.class) {
            Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no error shows on the closed screen", ShadowToast.getTextOfLatestToast());
    }
}
