/*
 * Drives EMOActivity, the conversation list, with a connected ChatSession. It checks four things:
 * the coach and group conversations are listed, a row opens its chat, an arriving message updates
 * its row and posts a notification, and rows stay matched to their conversations across a refresh.
 * Each test signs out afterwards.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.utils.ChatMessageHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Chat;

@RunWith(RobolectricTestRunner.class)
public class EMOActivityTest {

    @After
    public void signOut() {
        AppPreferences.getInstance().logout();
    }

    @Test
    public void listsTheConversationsAndOpensOne() {
        ChatSession session = new ChatSession();
        EMOActivity activity = Robolectric.buildActivity(EMOActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.conversation_list);
        // The server lists two conversations, the coach first and the group second.
        waitUntil(() -> ChatSession.rows(list).size() == 2);
        assertTrue(ChatSession.rows(list).get(0).startsWith("我的教练"));
        assertTrue(ChatSession.rows(list).get(1).startsWith("21天减脂训练营"));

        list.getChildAt(1).performClick();
        // Clicking a row starts ChatActivity for result, carrying that row's conversation and its
        // position.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(session.conversation(1).id, ((GetConversation) intent.getSerializableExtra("extra_conversation_name")).id);
        assertEquals(1, intent.getIntExtra("extra_conversation_position", -1));
    }

    @Test
    public void aMessageDeliveredWhileTheChatIsClosedUpdatesItsRowAndNotifies() {
        ChatSession session = new ChatSession();
        EMOActivity activity = Robolectric.buildActivity(EMOActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.conversation_list);
        waitUntil(() -> ChatSession.rows(list).size() == 2);

        // A message from coach arrives while no chat is open; its row shows the text and ends with
        // the count 1.
        Chat.say("coach", session.user, "今天记得打卡", 0);
        waitUntil(() -> ChatSession.rows(list).get(0).contains("今天记得打卡"));
        assertTrue(ChatSession.rows(list).get(0).endsWith(" 1"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The arrival also posts a notification carrying the text. Its content intent opens the
        // coach chat, titled 我的教练, with the message shown.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("今天记得打卡", shadowOf(notification).getContentText().toString());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        TextView title = chat.findViewById(R.id.tool_bar_title);
        waitUntil(() -> "我的教练".equals(title.getText().toString()));
        RecyclerView messages = chat.findViewById(R.id.conversation_content_layout_recycle_view);
        waitUntil(() -> ChatSession.rows(messages).contains("我的教练 今天记得打卡"));
    }

    @Test
    public void refreshKeepsEachRowWithItsConversation() {
        ChatSession session = new ChatSession();
        // Creates a local conversation left_group of type 1 that the server does not list; the
        // list must still show just two rows.
        ChatMessageHelper.getConversation("left_group", 1);
        EMOActivity activity = Robolectric.buildActivity(EMOActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.conversation_list);
        Chat.say("coach", session.user, "今天记得打卡", 0);
        waitUntil(() -> ChatSession.rows(list).size() == 2 && ChatSession.rows(list).get(0).contains("今天记得打卡"));

        // Clicking message_record refreshes the list, and once layout settles the first row must
        // still be the coach's row with the new message.
        activity.findViewById(R.id.message_record).performClick();
        waitUntil(() -> !list.isLayoutRequested());
        assertTrue(ChatSession.rows(list).get(0).contains("今天记得打卡"));
    }
}
