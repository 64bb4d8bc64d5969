/*
 * Exercises the daily reminder end to end: the switch and time picker must update the locally
 * stored Push row, the stub account's pushConfig on the server and the alarm scheduled with
 * AlarmManager. Local state is checked straight after each UI change, while server state arrives
 * later and is polled with waitUntil. The single test also fires the alarm to check that it posts
 * a notification. It then checks that a log-out cancels the reminder and that the next signed-in
 * user gets their own defaults rather than the previous user's.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.db.entity.Push;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Switch;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    /**
     * Fetches the shadow of the application's alarm service on each call, so every check sees the
     * alarms scheduled at that moment.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theDailyReminderTurnsOffAndOnAndTakesANewTimeHereAndOnTheServer() throws Exception {
        Accounts.User user = TestSupport.signIn(new Accounts.User());

        // with no settings kept here yet, the user's from the server show: on at 20:00
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        Switch toggle = push.findViewById(R.id.toggle_button);
        TextView time = push.findViewById(R.id.push_time);
        // The Push row is written only once the server settings have been read, so waiting for it
        // keeps the switch checks from seeing a half-loaded screen.
        waitUntil(() -> Push.first(Push.class) != null);
        assertTrue(toggle.isChecked());
        assertEquals("20:00", time.getText().toString());
        assertEquals(View.VISIBLE, push.findViewById(R.id.push_time_layout).getVisibility());

        // Turning the switch off must hide the time row, clear the stored status and cancel every
        // alarm at once; only the server copy lags, hence the poll below.
        toggle.setChecked(false);
        assertEquals(View.GONE, push.findViewById(R.id.push_time_layout).getVisibility());
        assertFalse(Push.first(Push.class).getStatus());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        waitUntil(() -> !user.pushConfig.get("on").getAsBoolean());

        toggle.setChecked(true);
        push.findViewById(R.id.push_time_layout).performClick();
        // Idling the main looper lets the click's dialog be created before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the stored hour, 20 here.
        assertEquals(20, picker.getHour());
        // 7:05 must show as "07:05", so both the hour and the minute are zero-padded to two
        // digits.
        picker.hour(7).minute(5);
        picker.findViewById(TimePickerDialog.ACTION_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:05", time.getText().toString());
        Push kept = Push.first(Push.class);
        assertTrue(kept.getStatus());
        assertEquals(7, kept.getHour());
        assertEquals(5, kept.getMinute());
        waitUntil(() -> user.pushConfig.get("on").getAsBoolean() && user.pushConfig.get("hour").getAsInt() == 7
                && user.pushConfig.get("minute").getAsInt() == 5);

        // the reminder rings every day at that time and shows a notification
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The trigger time is read back in the local calendar: it must fall at 07:05 and repeat
        // every INTERVAL_DAY.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent stands for the alarm going off, and idling runs
        // whatever handles it, which must post exactly one notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // a log-out stops the reminder, and the next user's own shows
        AppPreferences.getInstance().logout();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // A new default user shows 20:00 again, proving the earlier user's 07:05 was not carried
        // over.
        TestSupport.signIn(new Accounts.User());
        PushSettingActivity next = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        waitUntil(() -> Push.first(Push.class) != null);
        assertEquals("20:00", ((TextView) next.findViewById(R.id.push_time)).getText().toString());
    }
}
