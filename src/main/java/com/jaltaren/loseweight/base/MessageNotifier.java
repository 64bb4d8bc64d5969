/*
 * Drops messages whose conversation is muted and posts one notification for the rest under a fixed
 * id. Each new batch therefore replaces the previous notice instead of adding another. Tapping it
 * opens ChatActivity on the conversation of the last message heard, and the notice cancels itself
 * once tapped.
 */
package com.jaltaren.loseweight.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.ChatActivity;
import com.jaltaren.loseweight.utils.ChatMessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells the user of new chat messages with a notification, which opens the chat; messages of a
 * conversation set silent (kept by the coach tab) are left out.
 */
public class MessageNotifier {

    /**
     * The same channel id is used to create the channel and to build the notification.
     */
    private static final String CHANNEL = "chat";
    private static final int NOTIFICATION_ID = 341;

    private final Context context;

    public MessageNotifier(Context context) {
        this.context = context;
    }

    public void onNewMessage(EMMessage message) {
        // A single message goes through the same path as a batch of one.
        onNewMessages(Collections.singletonList(message));
    }

    public void onNewMessages(List<EMMessage> messages) {
        List<EMMessage> heard = new ArrayList<>();
        for (EMMessage message : messages) {
            // Muting works by key presence only: any key equal to the conversation id in that
            // preferences file silences it, whatever value it holds.
            if (!context.getSharedPreferences("key_silent_conversation", Context.MODE_PRIVATE)
                    .contains(conversationId(message))) {
                heard.add(message);
            }
        }
        // When every message is muted, or the list is empty, nothing is posted and an earlier
        // notification stays as it was.
        if (heard.isEmpty()) {
            return;
        }
        // The last message in list order decides which conversation the notification opens.
        EMMessage last = heard.get(heard.size() - 1);
        Intent intent = new Intent(context, ChatActivity.class)
                .putExtra("extra_conversation_id", conversationId(last))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, each post reuses one PendingIntent and
        // replaces its extra with the newest conversation id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on. Creating the channel on every call is
        // allowed, and a channel that already exists keeps its settings.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // One message heard shows its digest; for example, three messages heard show
        // chat_new_messages formatted with 3.
        CharSequence text = heard.size() == 1 ? ChatMessageHelper.getMessageDigest(context, last)
                : context.getString(R.string.chat_new_messages, heard.size());
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * A one-to-one message belongs to its sender's conversation, a group message to its group's.
     */
    private static String conversationId(EMMessage message) {
        // A one-to-one chat uses the sender as the conversation id, and any other chat type uses
        // the recipient.
        return message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
    }
}
