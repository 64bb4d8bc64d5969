/*
 * Stand-in for the Hyphenate chat SDK's EMConversation (the SDK is served by no registry): the
 * messages with one peer or group, in time order, kept in the client's local store.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat}

    final String id;
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    /**
     * The conversation's id: the peer's user name, or the group's id.
     */
    public String getUserName() {
        return id;
    }

    public List<EMMessage> getAllMessages() {
        synchronized (EMChatManager.LOCK) {
            return new ArrayList<>(messages);
        }
    }

    public EMMessage getLastMessage() {
        synchronized (EMChatManager.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnreadMsgCount() {
        synchronized (EMChatManager.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.unread) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMChatManager.LOCK) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
            EMClient.getInstance().chatManager().save();
        }
    }

    /**
     * Stores the message in this conversation, by its time, without sending it.
     */
    public void insertMessage(EMMessage message) {
        synchronized (EMChatManager.LOCK) {
            add(message);
            EMClient.getInstance().chatManager().save();
        }
    }

    void add(EMMessage message) {
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).msgTime > message.msgTime) {
            i--;
        }
        messages.add(i, message);
    }

    public void removeMessage(String msgId) {
        synchronized (EMChatManager.LOCK) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).msgId.equals(msgId)) {
                    messages.remove(i);
                    EMClient.getInstance().chatManager().save();
                    return;
                }
            }
        }
    }

    public void clearAllMessages() {
        synchronized (EMChatManager.LOCK) {
            messages.clear();
            EMClient.getInstance().chatManager().save();
        }
    }

    /**
     * Up to pageSize messages older than the message startMsgId (the newest ones when it is null),
     * oldest first; empty when there are none.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (EMChatManager.LOCK) {
            int end = messages.size();
            if (startMsgId != null) {
                for (end = 0; end < messages.size(); end++) {
                    if (messages.get(end).msgId.equals(startMsgId)) {
                        break;
                    }
                }
            }
            return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
        }
    }
}
