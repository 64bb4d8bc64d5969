/*
 * Schedules a daily repeating wake-up alarm whose broadcast goes to the push receiver, and cancels
 * it. start and stop both build their PendingIntent through reminder, with the same target and
 * request code 0, so stop finds the alarm that start set.
 */
package com.jaltaren.loseweight.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Push;
import com.jaltaren.loseweight.utils.GetuiPayloadReceiver;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts and stops the daily practice reminder: an alarm at the time of the stored Push row. It
 * hands the reminder to the push receiver as a pass-through message, which shows it as a
 * notification that opens the home screen.
 */
public class ServiceLauncher {

    public static void start(Context context) {
        Push push = Push.first(Push.class);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, push.getHour());
        at.set(Calendar.MINUTE, push.getMinute());
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time already past today moves to tomorrow: at 20:00 with a stored 08:30, the first
        // alarm fires tomorrow at 08:30, then every 24 hours.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarms(context).setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                reminder(context));
    }

    public static void stop(Context context) {
        alarms(context).cancel(reminder(context));
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Extras are not part of PendingIntent matching, and FLAG_UPDATE_CURRENT refreshes them on an
     * existing match, so every call yields the one target that cancel can find.
     */
    private static PendingIntent reminder(Context context) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("title", context.getString(R.string.app_name));
            payload.put("content", context.getString(R.string.str_push_reminder));
            payload.put("uri", "lean://main");
        } catch (JSONException e) {
            // put fails only on a null name or a non-finite number, which these string values
            // never are.
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(context, GetuiPayloadReceiver.class)
                .putExtra("action", 10001)
                .putExtra("payload", payload.toString().getBytes());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
