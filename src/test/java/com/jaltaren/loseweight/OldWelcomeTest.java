/*
 * Covers the welcome screen's online and offline start paths and the no-network screen. offline()
 * clears the active network in the shadow connectivity service before a screen is built. wait()
 * moves the main looper's clock forward so delayed posts run. Tests then read started intents,
 * toasts and dialogs.
 */
package com.jaltaren.loseweight;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.SomeFlagCode;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome screen, online and offline, and the no-network screen. */
@RunWith(RobolectricTestRunner.class)
public class OldWelcomeTest {

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Must be called before a screen is built, so that screen starts with no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void wait(int ms) {
        // Advances the main looper's clock by ms and runs what falls due; wait(0) just runs tasks
        // already posted, such as work queued by a button click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void onlineStoresScreenSizeAndOpensTabbarAfterTwoAndAHalfSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen stores the display width and height in AppFlag on creation.
        assertEquals(welcome.getResources().getDisplayMetrics().widthPixels, AppFlag.getPhoneWidth());
        assertEquals(welcome.getResources().getDisplayMetrics().heightPixels, AppFlag.getPhoneHeight());
        // Nothing is started at 2400 ms but the tab hub is started by 2600 ms, pinning the delay
        // to between those two times.
        wait(2400);
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        wait(200);
        started(TabbarActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void offlineDialogSettingsOrCacheThenTabbar() {
        offline();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("网络未打开！", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未打开！", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("亲！您的网络未打开"));

        // The positive button opens the wireless settings; the looper is run before the intent is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(0);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());

        // A second welcome screen raises its own dialog, now the latest one. Its cancel button
        // falls back to cached data and still opens the tab hub once 2600 ms have passed.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button cancel = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        wait(0);
        assertEquals("网络未打开，使用历史缓存进行浏览……", ShadowToast.getTextOfLatestToast());
        wait(2600);
        started(TabbarActivity.class);
    }

    @Test
    public void offlineArticleListOpensNoNetworkScreenWhoseButtonsGoBackOrRetry() {
        offline();
        Intent list = new Intent(RuntimeEnvironment.getApplication(), Strategy_LoseItemActivity.class)
                .putExtra("Title", "春季减肥").putExtra("Path", HttpUrl.seasonPath + 1);
        Strategy_LoseItemActivity strategy = Robolectric.buildActivity(Strategy_LoseItemActivity.class, list).setup().get();
        // Offline, the article list starts the no-network screen with CCI_CANBACK.
        Intent noNet = started(CannotConnectInternetActivity.class);
        assertEquals(SomeFlagCode.CCI_CANBACK, noNet.getIntExtra("flag", 0));

        // With CCI_CANBACK the button shows a back label, and a click finishes the screen without
        // starting another.
        CannotConnectInternetActivity back = Robolectric.buildActivity(CannotConnectInternetActivity.class, noNet).setup().get();
        Button tryAgain = back.findViewById(R.id.tryAgain);
        assertEquals("返回……", tryAgain.getText().toString());
        tryAgain.performClick();
        assertTrue(back.isFinishing());
        assertEquals(null, shadowOf(back).getNextStartedActivity());

        // With CCI_RESTART the same button shows a retry label; its click starts the welcome
        // screen again and finishes this one.
        Intent restart = new Intent(RuntimeEnvironment.getApplication(), CannotConnectInternetActivity.class).putExtra("flag", SomeFlagCode.CCI_RESTART);
        CannotConnectInternetActivity retry = Robolectric.buildActivity(CannotConnectInternetActivity.class, restart).setup().get();
        tryAgain = retry.findViewById(R.id.tryAgain);
        assertEquals("重新试试……", tryAgain.getText().toString());
        tryAgain.performClick();
        started(WelcomeActivity.class);
        assertTrue(retry.isFinishing());
    }
}
