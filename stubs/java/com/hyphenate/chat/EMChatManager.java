/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager (the SDK is served by no registry): the
 * signed-in user's conversations, kept in a local store (one JSON file per user under the app's
 * files), sending through the chat server and handing on the messages it delivers.
 */
package com.hyphenate.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {

    static final Object LOCK = new Object();
    static final Gson GSON = new Gson();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private File storeFile;

    /**
     * The conversation with this id (its type is not needed to find it), made when asked to.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (LOCK) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists && id != null) {
                conversation = new EMConversation(id);
                conversations.put(id, conversation);
                save();
            }
            return conversation;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (LOCK) {
            return new LinkedHashMap<>(conversations);
        }
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (LOCK) {
            boolean deleted = conversations.remove(id) != null;
            save();
            return deleted;
        }
    }

    /**
     * Stores the message in the conversation of its recipient, then sends it to the chat server;
     * its callback hears the result.
     */
    public void sendMessage(final EMMessage message) {
        final EMClient client = EMClient.getInstance();
        synchronized (LOCK) {
            EMConversation conversation = getConversation(message.to, null, true);
            if (!conversation.messages.contains(message)) {
                conversation.add(message);
            }
            save();
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    client.request("POST", "messages", GSON.toJson(message));
                    if (message.callback != null) {
                        message.callback.onSuccess();
                    }
                } catch (Exception e) {
                    if (message.callback != null) {
                        message.callback.onError(500, String.valueOf(e));
                    }
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Messages the server delivered: each goes to the conversation of its sender (of its group for
     * a group message), then the listeners hear of them.
     */
    void onMessagesDelivered(List<EMMessage> messages) {
        synchronized (LOCK) {
            for (EMMessage message : messages) {
                message.direct = EMMessage.Direct.RECEIVE;
                message.unread = true;
                getConversation(message.chatType == EMMessage.ChatType.Chat ? message.from : message.to, null, true)
                        .add(message);
            }
            save();
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    /**
     * Opens the store of a user (a null file closes it).
     */
    void open(File file) {
        synchronized (LOCK) {
            conversations.clear();
            storeFile = file;
            if (file == null || !file.exists()) {
                return;
            }
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                List<EMConversation> stored = GSON.fromJson(in, new TypeToken<List<EMConversation>>() {
                }.getType());
                for (EMConversation conversation : stored) {
                    conversations.put(conversation.id, conversation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void save() {
        synchronized (LOCK) {
            if (storeFile == null) {
                return;
            }
            storeFile.getParentFile().mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(storeFile), "UTF-8")) {
                GSON.toJson(new ArrayList<>(conversations.values()), out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void reset() {
        listeners.clear();
        open(null);
    }
}
