/*
 * Feeds GetuiPayloadReceiver intents that carry an int "action" and a JSON payload as bytes. It
 * then reads back the notifications posted through Robolectric's shadow NotificationManager, along
 * with the intents held by their content PendingIntents. One test checks a full payload; the other
 * checks payloads that post nothing and a uri that falls back to the launcher.
 */
package com.jaltaren.loseweight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jaltaren.loseweight.ui.activity.SplashActivity;
import com.jaltaren.loseweight.ui.activity.WebActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetuiPayloadReceiverTest {

    /**
     * Returns every notification posted so far in the test, not only the one from this call.
     */
    private static List<Notification> receive(int action, String payload) {
        Context context = RuntimeEnvironment.getApplication();
        new GetuiPayloadReceiver().onReceive(context, new Intent()
                .putExtra("action", action).putExtra("payload", payload.getBytes()));
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The intent a tap on the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPayloadBecomesANotificationOpeningTheScreenItsUriNames() {
        List<Notification> shown = receive(10001, "{\"title\":\"新文章\",\"content\":\"今天练什么？\\n看看教练的建议\","
                + "\"uri\":\"lean%3A%2F%2Fweb%3Furl%3Dhttp%253A%252F%252Fapp.example%252Fa\"}");
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("新文章", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今天练什么？\n看看教练的建议", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent screen = opens(notification);
        assertEquals(WebActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("http://app.example/a", screen.getStringExtra("url"));
    }

    @Test
    public void otherActionsAndIncompletePayloadsShowNothingAndAnUnknownUriOpensTheApp() {
        // These empty checks must run before anything is posted, since receive returns all
        // notifications so far.
        assertTrue(receive(10002, "{\"title\":\"t\",\"content\":\"c\"}").isEmpty());
        assertTrue(receive(10001, "{\"title\":\"t\"}").isEmpty());
        assertTrue(receive(10001, "not json").isEmpty());

        // An http uri is not routed to a screen, yet it still posts a notification that opens the
        // app's launcher entry, which resolves to SplashActivity.
        List<Notification> shown = receive(10001, "{\"title\":\"t\",\"content\":\"c\",\"uri\":\"http://example.org\"}");
        Intent start = opens(shown.get(0));
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0).activityInfo.name);
    }
}
