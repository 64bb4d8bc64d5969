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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.ui.activity.adapter.ChatMessageAdapter;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import stub.Chat;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ActivityController<ChatActivity> controller;

    @After
    public void closeChat() {
        ShadowAudioRecord.clearSource();
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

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
        waitUntil(() -> ChatSession.rows(list(chat)).contains("李教练 收到：你好"));
        assertEquals("你好", Chat.received("coach_li").get(0).get("text").getAsString());

        ChatActivity reopened = open(intent);
        waitUntil(() -> ChatSession.rows(list(reopened)).size() == 3);
        assertEquals("你好", ChatSession.rows(list(reopened)).get(0));
        assertEquals("我的教练 收到：你好", ChatSession.rows(list(reopened)).get(2));
    }
}
