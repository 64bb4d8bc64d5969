/*
 * Drives ChatActivity on the emulated phone against the stub chat server, sending text, emoticons,
 * pictures, voice and mentions, and reads back both the rows shown and what the server recorded.
 * Each test first builds a ChatSession, which signs in and connects the chat client. It then opens
 * the screen through open, which tears down any earlier instance so one ChatActivity is live at a
 * time. Rows are read as text through ChatSession.rows, and asynchronous steps are awaited with
 * waitUntil instead of fixed delays. closeChat signs out, clears the fake microphone and destroys
 * whatever screen is still open.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMTextMessageBody;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.ui.activity.adapter.ChatMessageAdapter;
import com.jaltaren.loseweight.utils.ChatMessageHelper;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import stub.Chat;

/**
 * The chat on a phone of 360 x 740 dp, where the list keeps room above the emoticon panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ChatActivityTest {

    /**
     * The screen opened last; open and closeChat both check it before tearing it down, and it
     * stays null in a test that never opens a chat.
     */
    private ActivityController<ChatActivity> controller;

    @After
    public void closeChat() {
        // Clears the sign-in that ChatSession made, so each test starts signed out.
        AppPreferences.getInstance().logout();
        // Drops the fake microphone source set by the voice test, so recorders in later tests do
        // not read from it.
        ShadowAudioRecord.clearSource();
        // Skips the teardown when the screen is already destroyed, so the lifecycle is not driven
        // past destroy a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Opening a second time, as the first test does to check what is kept, finishes and destroys
     * the earlier screen before building the new one. setup then takes the new screen through
     * create, start and resume, so its views are ready.
     */
    private ChatActivity open(Intent intent) {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return controller.get();
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.conversation_content_layout_recycle_view);
    }

    /**
     * Appends the text to the input box instead of replacing it, then presses send; the message
     * reaches the stub server asynchronously.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).append(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aTextSentIsShownAnsweredAndKept() {
        ChatSession session = new ChatSession();
        Intent intent = session.chatIntent(session.conversation(100));
        ChatActivity chat = open(intent);
        send(chat, "你好");
        waitUntil(() -> ChatSession.rows(list(chat)).contains("你好"));
        // While the screen is open, the stub's reply shows as 李教练 收到：你好, and the server must have
        // recorded the sent text under the chat id coach_li.
        waitUntil(() -> ChatSession.rows(list(chat)).contains("李教练 收到：你好"));
        assertEquals("你好", Chat.received("coach_li").get(0).get("text").getAsString());

        // Reopening with the same intent must show the kept history in three rows, with the sent
        // text first and the reply third, whose label now reads 我的教练.
        ChatActivity reopened = open(intent);
        waitUntil(() -> ChatSession.rows(list(reopened)).size() == 3);
        assertEquals("你好", ChatSession.rows(list(reopened)).get(0));
        assertEquals("我的教练 收到：你好", ChatSession.rows(list(reopened)).get(2));
    }

    @Test
    public void anEmoticonAPictureAndAVoiceAreSentAndShown() throws Exception {
        ChatSession session = new ChatSession();
        ChatActivity chat = open(session.chatIntent(session.conversation(1)));
        RecyclerView list = list(chat);

        // btn_face opens the emoticon panel, whose tab bar fills in asynchronously. The test
        // therefore waits for two tabs before picking the second set and then its first item.
        chat.findViewById(R.id.btn_face).performClick();
        EmoticonMenu menu = chat.findViewById(R.id.emoticon_menu_container);
        ViewGroup tabs = (ViewGroup) menu.getChildAt(1);
        waitUntil(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        ((GridView) menu.getChildAt(0)).performItemClick(null, 0, 0);
        // The emoticon arrives as a row with its image view visible, yet the server still records
        // it with type TXT, as the final check shows.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_image).getVisibility());
        // A second press on btn_face returns to the keyboard and hides the extension area.
        chat.findViewById(R.id.btn_face).performClick();
        assertEquals("back to the keyboard", View.GONE, chat.findViewById(R.id.extension_container).getVisibility());

        // A three-byte file in the cache directory is what the picker hands back; the screen needs
        // the file to exist, as the next test shows with a missing path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ext_select_pic).performClick();
        // The picture button starts an ACTION_PICK activity for result, and receiveResult answers
        // it with the file's Uri as the picked data.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> list.getChildCount() == 2);

        // Each read sleeps sizeInBytes / 16 ms and reports the buffer as full. A 3200-byte read,
        // for example, takes 200 ms, so the recording advances with wall time instead of spinning.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                SystemClock.sleep(sizeInBytes / 16);
                return sizeInBytes;
            }
        });
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for 1200 ms gives a recording long enough to be kept, and its row shows the
        // length as 1″.
        Thread.sleep(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil(() -> ChatSession.rows(list).contains("1″"));

        // The server's record for the group must list the three messages in sending order, with
        // the emoticon as TXT.
        List<String> types = new ArrayList<>();
        for (JsonObject message : Chat.received(session.conversation(1).id)) {
            types.add(message.get("type").getAsString());
        }
        assertEquals(Arrays.asList("TXT", "IMAGE", "VOICE"), types);
    }

    @Test
    public void aShortVoiceOrAMissingPictureSendsNothing() {
        ChatSession session = new ChatSession();
        ChatActivity chat = open(session.chatIntent(session.conversation(1)));

        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Pressing and releasing at once makes the recording too short, so the screen toasts
        // 录音时间太短 and sends nothing.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ext_select_pic).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // A picked Uri that points at a file that does not exist yields the cant_find_pictures
        // toast, and the list must still hold no messages.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nowhere/picked.png"))));
        assertEquals("cant_find_pictures", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(chat).getAdapter().getItemCount());
    }

    @Test
    public void aMentionInTheGroupIsPostedToTheServer() {
        ChatSession session = new ChatSession();
        GetConversation group = session.conversation(1);
        ChatActivity chat = open(session.chatIntent(group));

        ((EditText) chat.findViewById(R.id.et_sendmessage)).append("@");
        // Typing @ in the group starts AtActivity for result. The test builds that screen from the
        // same intent, picks the member at position 2 and feeds its result back to the chat.
        Intent atIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        AtActivity at = Robolectric.buildActivity(AtActivity.class, atIntent).setup().get();
        ListView members = at.findViewById(R.id.member_list);
        shadowOf(members).performItemClick(2);
        shadowOf(chat).receiveResult(atIntent, Activity.RESULT_OK, shadowOf(at).getResultIntent());
        send(chat, "加油");

        // The stub server must receive one mention list holding the picked member's _id, and the
        // sent text gains that member's name, as @小美 加油.
        waitUntil(() -> Chat.mentions(group.id).size() == 1);
        assertEquals(Collections.singletonList(group.members.get(2)._id), Chat.mentions(group.id).get(0));
        waitUntil(() -> Chat.received(group.id).size() == 1);
        assertEquals("@小美 加油", Chat.received(group.id).get(0).get("text").getAsString());

        // the member button lists the group's members under their count
        chat.findViewById(R.id.tool_bar_chat_man).performClick();
        // The member button starts GroupMemberActivity, built here from the intent the chat
        // started; its title and its list both count every member of the group.
        GroupMemberActivity list = Robolectric.buildActivity(GroupMemberActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("群成员(" + group.members.size() + ")", TestSupport.text(list, R.id.title_bar_title));
        assertEquals(group.members.size(), ((ListView) list.findViewById(R.id.member_list)).getCount());
    }

    @Test
    public void pullingDownLoadsTheEarlierMessages() {
        ChatSession session = new ChatSession();
        // Twenty-five messages go from coach to the user. The test waits until the local
        // conversation coach of type 100 holds all of them before opening the screen.
        for (int i = 1; i <= 25; i++) {
            Chat.say("coach", session.user, "消息" + i, 0);
        }
        waitUntil(() -> ChatMessageHelper.getConversation("coach", 100).getAllMessages().size() == 25);
        ChatActivity chat = open(session.chatIntent(session.conversation(100)));
        ChatMessageAdapter adapter = (ChatMessageAdapter) list(chat).getAdapter();
        // The screen first shows a page of 20 without the oldest, so one refresh adds the
        // remaining 5 and puts 消息1 at position 0.
        assertEquals(20, adapter.getItemCount());

        chat.onRefresh();
        assertEquals(25, adapter.getItemCount());
        assertEquals("消息1", ((EMTextMessageBody) adapter.getMessage(0).getBody()).getMessage());
        // A second refresh finds nothing earlier, so the adapter reports no more messages and the
        // count stays at 25.
        chat.onRefresh();
        assertTrue(adapter.hasNoMoreMessages());
        assertEquals(25, adapter.getItemCount());
    }

    @Test
    public void aDeliveredMessageShowsWithoutHoldingUpTheScreen() {
        ChatSession session = new ChatSession();
        GetConversation group = session.conversation(1);
        ChatActivity chat = open(session.chatIntent(group));
        long start = System.currentTimeMillis();
        // Calls onEventMainThread directly with one text message for the group, as a delivery
        // would arrive; it must return within 400 ms and leave the message in the adapter.
        chat.onEventMainThread(Collections.singletonList(ChatMessageHelper.createTextMessage("大家好", group.id, 1, null)));
        assertTrue(System.currentTimeMillis() - start < 400);
        assertEquals(1, list(chat).getAdapter().getItemCount());
    }
}
