/*
 * Turns push broadcasts into system notifications. For action 10001 the byte payload is read as
 * JSON with a required title and content and an optional uri. showNotification builds an
 * inbox-style notification whose tap opens an activity resolved from the uri, or else the app's
 * launcher activity. A static counter supplies both the notification id and the PendingIntent
 * request code, so each push gets its own notification. Parse errors are printed and dropped, and
 * nothing is shown.
 */
package com.jaltaren.loseweight.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jaltaren.loseweight.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiPayloadReceiver extends BroadcastReceiver {

    final String logPrefix = "Getui action: ";

    /**
     * Static, so the value keeps rising across receiver instances in one process and restarts at
     * 1000 with the process.
     */
    private static int notificationId = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only action code 10001 carries payload data; all other actions are ignored.
        if (bundle.getInt("action") == 10001) {
            // 获取透传（payload）数据
            byte[] payload = intent.getByteArrayExtra("payload");
            if (payload != null && payload.length > 0) {
                // 处理透传消息
                try {
                    String data = new String(payload);
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when title or content is missing, so no
                    // notification is posted and the payload is not logged.
                    String title = jsonObject.getString("title");
                    String content = jsonObject.getString("content");
                    String uri = null;
                    if (jsonObject.has("uri")) {
                        uri = jsonObject.getString("uri");
                        showNotification(context, uri, title, content);
                    } else {
                        // An empty uri makes showNotification fall back to the launcher intent.
                        showNotification(context, "", title, content);
                    }

                    LogUtils.log("getui", data);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void showNotification(Context context, String uri, String title, String content) throws JSONException {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle("Event tracker details:");
        final String[] lines;
        // Only multi-line content fills the expanded inbox lines. For example, "a\nb" adds lines
        // "a" and "b", while single-line content adds none.
        if (content.contains("\n")) {
            lines = content.split("\n");
            for (String line : lines) {
                inboxStyle = inboxStyle.addLine(line);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setShowWhen(true);
        builder.setTicker(title);
        builder.setOnlyAlertOnce(true);
        builder.setStyle(inboxStyle);

        Intent intent = null;
        if (!TextUtils.isEmpty(uri)) {
            Uri decodedUri = null;
            try {
                // If decoding fails, decodedUri stays null and the null is passed to resolveIntent.
                decodedUri = Uri.parse(URLDecoder.decode(uri, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // When the uri yields no intent, the code falls back to launching the app's main
            // activity.
            intent = UriUtils.resolveIntent(decodedUri, context);
            if (intent == null) {
                intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            }

        } else {

            intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        // The request code is the current id, so earlier notifications keep their own
        // PendingIntents. FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same
        // code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);

        // Post-increment: this notification uses the current id and the next one gets one more.
        manager.notify(notificationId++, builder.build());
    }
}
