package com.jaltaren.loseweight.base;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.orm.SugarContext;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The application: sets up the saved settings, the stack of open screens, the local database
 * (Sugar), the image pipeline (Fresco) and the chat client, whose delivered messages it posts on
 * the EventBus for the screens.
 */
public class AppContext extends Application {

    private static AppContext instance;

    final ActivityStack activityStack = new ActivityStack();

    /**
     * Messages to the coach waiting for the coach service to name who answers.
     */
    private final List<EMMessage> pendingMessages = new ArrayList<>();
    private String chatConversationId;
    private MessageNotifier messageNotifier;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init(this);
        registerActivityLifecycleCallbacks(activityStack);
        SugarContext.init(this);
        Fresco.initialize(this);
        messageNotifier = new MessageNotifier(this);
        EMClient.getInstance().init(this);
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                EventBus.getDefault().post(messages);
            }
        });
    }

    /**
     * A saved token means a signed-in user (a guest counts too).
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppPreferences.getInstance().getString(AppPreferences.KEY_TOKEN, ""));
    }

    public List<EMMessage> getPendingMessages() {
        return pendingMessages;
    }

    public void addPendingMessage(EMMessage message) {
        pendingMessages.add(message);
    }

    public void clearPendingMessages() {
        pendingMessages.clear();
    }

    /**
     * The lesson group's conversation, as the coach tab last listed it.
     */
    public void setChatConversationId(String chatConversationId) {
        this.chatConversationId = chatConversationId;
    }

    public MessageNotifier getMessageNotifier() {
        return messageNotifier;
    }
}
