/*
 * Stand-in for the Umeng feedback SDK (discontinued, not served by any registry): a small working
 * replacement. The device has one conversation with the feedback server (http://fb.example/,
 * served by the stub server), which keeps what the user sends there together with the user's
 * contact; FeedbackFragment shows and sends it. The conversation's id and the contact are kept in
 * the app's preferences. No developer replies come here, so sync() has nothing to fetch and there
 * is no welcome message to remove; the SDK's own feedback screen is ConversationActivity.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class FeedbackAgent {

    public static final String SERVER = "http://fb.example/";

    private final Context context;
    private final SharedPreferences preferences;

    public FeedbackAgent(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public void sync() {
        Log.d("FeedbackAgent", "sync: no developer replies here");
    }

    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, ConversationActivity.class));
    }

    public void removeWelcomeInfo() {
    }

    /**
     * The device's conversation, made on first use.
     */
    public Conversation getDefaultConversation() {
        String id = preferences.getString("conversation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("conversation_id", id).apply();
        }
        return new Conversation(id);
    }

    public UserInfo getUserInfo() {
        Map<String, String> contact = new HashMap<>();
        try {
            JSONObject json = new JSONObject(preferences.getString("contact", "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            Log.w("FeedbackAgent", e);
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        preferences.edit().putString("contact", new JSONObject(info.getContact()).toString()).apply();
    }
}
