/*
 * Stand-in for the Hyphenate chat SDK's EMMessage (the SDK is served by no registry): one chat
 * message. Its body is kept in plain fields, so the client's store and the chat server exchange it
 * as JSON; getBody() gives the body as the SDK's body classes.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps a message's body in plain fields, not in a stored body object. getBody() builds a new view
 * over those fields on each call, with the kind of view picked by the message's type. addBody()
 * copies the fields of another message's body. The send and receive factories fill the sender or
 * the recipient from the client's current user.
 */
public class EMMessage {

    public enum ChatType {Chat, GroupChat}

    public enum Type {TXT, IMAGE, VIDEO, VOICE}

    public enum Direct {SEND, RECEIVE}

    String msgId = UUID.randomUUID().toString();
    String from;
    String to;
    ChatType chatType = ChatType.Chat;
    Type type;
    Direct direct;
    long msgTime = System.currentTimeMillis();
    boolean unread;
    String text;
    String localUrl;
    String thumbnail;
    int length;
    Map<String, Object> attributes = new HashMap<>();
    transient EMCallBack callback;

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.direct = Direct.SEND;
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.direct = Direct.RECEIVE;
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.text = content;
        message.to = to;
        return message;
    }

    /**
     * Null when the picture's file does not exist.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        // sendOriginalImage is ignored here, unlike the SDK, which records on the image body
        // whether the full-size picture is sent.
        return createFileSendMessage(Type.IMAGE, imagePath, 0, to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createFileSendMessage(Type.VOICE, filePath, timeLength, to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        EMMessage message = createFileSendMessage(Type.VIDEO, videoPath, timeLength, to);
        if (message != null) {
            message.thumbnail = thumbPath;
        }
        return message;
    }

    private static EMMessage createFileSendMessage(Type type, String path, int length, String to) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        EMMessage message = createSendMessage(type);
        message.localUrl = path;
        message.length = length;
        message.to = to;
        return message;
    }

    /**
     * Takes the body of another message (its text, or its file and length).
     */
    public void addBody(EMMessageBody body) {
        EMMessage source = body.message;
        text = source.text;
        localUrl = source.localUrl;
        thumbnail = source.thumbnail;
        length = source.length;
    }

    public EMMessageBody getBody() {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(this);
            case IMAGE:
                return new EMImageMessageBody(this);
            case VOICE:
                return new EMVoiceMessageBody(this);
            default:
                return new EMVideoMessageBody(this);
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public int getIntAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (!(value instanceof Number)) {
            throw new HyphenateException("no int attribute " + name);
        }
        return ((Number) value).intValue();
    }

    public String getStringAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (!(value instanceof String)) {
            throw new HyphenateException("no string attribute " + name);
        }
        return (String) value;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
