package com.jaltaren.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.base.AppPreferences;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stub.Accounts;
import stub.StubServer;

/**
 * Helpers for tests: the stub server, a signed-in user with a profile, waiting on the main looper for replies,
 * the text of a view.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the stub server and signs the user in for the app (its token and id saved).
     */
    public static Accounts.User signIn(Accounts.User user) {
        server();
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, Accounts.signIn(user));
        AppPreferences.getInstance().putString(AppPreferences.KEY_USER_ID, user.id);
        return user;
    }

    /**
     * Gives the user the guide's answers as the app sends them (60 kg, losing fat at low intensity,
     * no part chosen, the fitness test skipped), from which the server makes the plan.
     */
    public static Accounts.User withProfile(Accounts.User user) {
        user.profile = StubServer.GSON.fromJson("{\"height\":1.65,\"weight\":60,\"shape\":0.25,"
                + "\"history\":2,\"target\":0,\"intensity\":0,\"skipExam\":true}", JsonObject.class);
        return user;
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /**
     * The next screen started (by any activity), checked by class.
     */
    public static Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The row at position of a list, once it is laid out.
     */
    public static View row(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
