/*
 * Signs a fixed user into the stub server and the chat client, then gives the chat tests three
 * things: the user's conversations, an intent to open one, and a reader that turns a
 * RecyclerView's shown rows into strings. The constructor does all the sign-in work and blocks
 * until the chat client is connected, so conversation and chatIntent are used after it.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.waitUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.response.GetConversation;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stub.Accounts;
import stub.Chat;

/**
 * A signed-in user of the stub server, with the chat client signed in to the user's chat account.
 */
public class ChatSession {

    final Accounts.User user = new Accounts.User();

    ChatSession() {
        user.phone = "13800001111";
        user.name = "小王";
        TestSupport.signIn(user);
        JsonObject account = Chat.account(user);
        // login gets a null callback, so polling isConnected is the only way to know it has
        // finished.
        EMClient.getInstance().login(account.get("chatId").getAsString(), account.get("chatPwd").getAsString(), null);
        waitUntil(() -> EMClient.getInstance().isConnected());
    }

    /**
     * The user's conversation of this type, as the server lists it.
     */
    GetConversation conversation(int type) {
        // Blocks on the server's conversation list and returns the first conversation of the given
        // type; if none matches, the test fails with that type.
        for (GetConversation conversation : ApiClient.getInstance().getConversationAndConfig().toBlocking().first().body().conversations) {
            if (conversation.type == type) {
                return conversation;
            }
        }
        throw new AssertionError("no conversation of type " + type);
    }

    Intent chatIntent(GetConversation conversation) {
        // The conversation travels under extra_conversation_name, the same key EMOActivity puts on
        // the chat it opens.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_conversation_name", conversation);
    }

    /**
     * The texts shown in each row of a list, one string per row.
     */
    public static List<String> rows(RecyclerView list) {
        // Only laid-out child views are read, not every adapter item, so rows scrolled out of view
        // are absent. For example, a row with the name 我的教练 and the text 今天记得打卡 becomes "我的教练
        // 今天记得打卡".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getChildAt(i), texts);
            rows.add(texts.toString().trim());
        }
        return rows;
    }

    /**
     * Skips hidden views along with their subtrees. A TextView contributes its text plus a space,
     * and any other group is searched depth-first in child order.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
