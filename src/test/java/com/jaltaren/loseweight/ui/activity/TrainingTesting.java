package com.jaltaren.loseweight.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.DateUtils;
import com.jaltaren.loseweight.utils.UriUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Accounts;

/**
 * A signed-in user with the plans the home fetched, for the training tests.
 */
final class TrainingTesting {

    static final int TODAY = DateUtils.getToday();

    private TrainingTesting() {
    }

    /**
     * Signs a new user in and fetches the plans (and the actions they name), as the home does.
     */
    static Accounts.User signInWithPlans() {
        Accounts.User user = new Accounts.User();
        user.name = "小周";
        TestSupport.signIn(TestSupport.withProfile(user));
        DayPlanManager.getInstance().fetchPlans().toBlocking().first();
        try {
            // the last tap of an earlier test is not this test's
            Field last = ActivityUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle(1);
        return user;
    }

    /**
     * The intent that the practice card of the day opens (its button's action).
     */
    static Intent practiceIntent(int day) {
        return UriUtils.resolveIntent(UriUtils.parseAction(
                DayPlanManager.getInstance().getDayPlan(day).getBtnAction()), RuntimeEnvironment.getApplication());
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Taps a view; ButterKnife's listeners take one tap per frame.
     */
    static void tap(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The confirm dialog on top (once it shows), with its message.
     */
    static Dialog confirmDialog(String message) {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        org.junit.Assert.assertEquals(message, TestSupport.text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        return dialog;
    }
}
