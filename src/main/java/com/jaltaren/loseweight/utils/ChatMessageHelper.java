/*
 * Wraps the chat client's chat manager for the app. Conversation types map onto the client's
 * types: only 1 becomes a group chat, and every other value becomes one-to-one. Each outgoing
 * message is made by a create method that passes through prepare, which sets the group chat type
 * and the status callback; the message then goes to sendMessage. getCachedConversation rebuilds
 * the server's conversation data from the rows saved in the local database.
 */
package com.jaltaren.loseweight.utils;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.DbColumns;
import com.jaltaren.loseweight.db.entity.LeanConversation;
import com.jaltaren.loseweight.db.entity.LeanConversationMember;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.widgets.emoticon.Emoticon;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonParser;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the chat client: conversations by the server's id and type (0 one-to-one, 1
 * a lesson group, 100 the coach, one-to-one with the coach service), and the messages it sends.
 */
public class ChatMessageHelper {

    /**
     * A big expression is sent as a text message with these attributes.
     */
    public static final String ATTR_BIG_EXPRESSION = "em_is_big_expression";
    /**
     * The emoticon's identity code, stored beside its URL so the receiving side can show the big
     * picture.
     */
    public static final String ATTR_EXPRESSION_ID = "em_expression_id";
    /**
     * The emoticon's big icon path, from Emoticon.getBigIconPath.
     */
    public static final String ATTR_EXPRESSION_URL = "em_expression_url";

    /**
     * How many of the latest messages a chat shows at first.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The conversation as last saved from the server's list, or null.
     */
    public static GetConversation getCachedConversation(String id) {
        // Matches on the conversation id column; first() takes the first matching row, so a
        // duplicate id yields one conversation.
        LeanConversation saved = Select.from(LeanConversation.class)
                .where(Condition.prop(DbColumns.CONVERSATION_ID).eq(id)).first();
        if (saved == null) {
            return null;
        }
        GetConversation conversation = new GetConversation();
        conversation.id = saved.getConversationId();
        conversation.type = saved.getConversationType();
        conversation.name = saved.getConversationName();
        conversation.portrait = saved.getConversationPortrait();
        conversation.silent = saved.isConversationSilent();
        conversation.canPostCustomInfo = saved.isConversationCanPostCustomInfo();
        conversation.lessonId = saved.getConversationLessonId();
        conversation.coachId = saved.getConversationCoachId();
        conversation.viceCoachId = saved.getConversationViceCoachId();
        // Members are rebuilt from the saved member rows, keeping their order.
        conversation.members = new ArrayList<>();
        for (LeanConversationMember savedMember : saved.getMemberList()) {
            GetConversation.MembersEntity member = new GetConversation.MembersEntity();
            member._id = savedMember.getMemberId();
            member.eid = savedMember.getMemberEid();
            member.type = savedMember.getMemberType();
            member.portrait = savedMember.getMemberPortrait();
            member.smallPortrait = savedMember.getMemberSmallPortrait();
            member.name = savedMember.getMemberName();
            conversation.members.add(member);
        }
        return conversation;
    }

    /**
     * The chat client's conversation of this id, made when there is none yet.
     */
    public static EMConversation getConversation(String id, int type) {
        // Passes create as true, so the client makes the conversation when it has none for this
        // id.
        return findConversation(id, type, true);
    }

    /**
     * The int type is mapped as in getConversationType(int); create decides whether a missing
     * conversation is made.
     */
    public static EMConversation findConversation(String id, int type, boolean create) {
        return EMClient.getInstance().chatManager().getConversation(id, getConversationType(type), create);
    }

    public static Map<String, EMConversation> getAllConversations() {
        return EMClient.getInstance().chatManager().getAllConversations();
    }

    public static void deleteConversation(String id) {
        // The second argument, true, asks the client to delete the conversation's stored messages
        // as well.
        EMClient.getInstance().chatManager().deleteConversation(id, true);
    }

    /**
     * The latest messages of the conversation, oldest first, in a list of the caller's own.
     */
    public static List<EMMessage> getMessages(EMConversation conversation) {
        List<EMMessage> messages = conversation.getAllMessages();
        // Keeps the last PAGE_SIZE messages: 35 messages give subList(15, 35), and 8 messages give
        // max(0, -12) = 0, so all 8 are kept. The subList view is copied into a new ArrayList.
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - PAGE_SIZE), messages.size()));
    }

    /**
     * The conversation is being read: its messages count as read.
     */
    public static void prepareConversation(EMConversation conversation) {
        // Every message of the conversation is marked as read, not just the ones shown.
        conversation.markAllMessagesAsRead();
    }

    /**
     * Only 1 becomes GroupChat. 0, 100 and any other value become one-to-one Chat.
     */
    public static EMConversation.EMConversationType getConversationType(int type) {
        return type == 1 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }

    /**
     * The inverse for a message's chat type. A non-group message gives 0, so a coach conversation
     * (100) can't be told from a message alone.
     */
    public static int getConversationType(EMMessage.ChatType chatType) {
        return chatType == EMMessage.ChatType.GroupChat ? 1 : 0;
    }

    public static EMMessage createTextMessage(String text, String to, int type, EMCallBack callback) {
        return prepare(EMMessage.createTxtSendMessage(text, to), type, callback);
    }

    public static EMMessage createEmoticonMessage(String to, Emoticon emoticon, int type, EMCallBack callback) {
        // The text body is a fixed placeholder. The emoticon itself travels in the three
        // attributes, and getMessageDigest checks those before it reads the body.
        EMMessage message = EMMessage.createTxtSendMessage("[表情]", to);
        message.setAttribute(ATTR_BIG_EXPRESSION, true);
        message.setAttribute(ATTR_EXPRESSION_ID, emoticon.getIdentityCode());
        message.setAttribute(ATTR_EXPRESSION_URL, emoticon.getBigIconPath());
        return prepare(message, type, callback);
    }

    public static EMMessage createVoiceMessage(String path, int seconds, String to, int type, EMCallBack callback) {
        // seconds is the recording's length, passed on to the client unchanged.
        return prepare(EMMessage.createVoiceSendMessage(path, seconds, to), type, callback);
    }

    public static EMMessage createVideoMessage(String videoPath, String thumbPath, int seconds, String to, int type, EMCallBack callback) {
        return prepare(EMMessage.createVideoSendMessage(videoPath, thumbPath, seconds, to), type, callback);
    }

    /**
     * Null when the picture's file does not exist.
     */
    public static EMMessage createImageMessage(String path, boolean original, String to, int type, EMCallBack callback) {
        // A null from the client passes through prepare unchanged, so callers must check the
        // result.
        return prepare(EMMessage.createImageSendMessage(path, original, to), type, callback);
    }

    /**
     * Shared last step of every create method. A null message is returned as is. Type 1 sets
     * GroupChat, and other types keep the one-to-one chat type the client gave. The callback is
     * set here, before sending, so status reports reach it.
     */
    private static EMMessage prepare(EMMessage message, int type, EMCallBack callback) {
        if (message != null) {
            if (getConversationType(type) == EMConversation.EMConversationType.GroupChat) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            message.setMessageStatusCallback(callback);
        }
        return message;
    }

    public static void sendMessage(EMMessage message) {
        // Expects a message made by a create method, so its chat type and callback are already
        // set.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * A copy of the message as part of the conversation conversationId: a message received comes
     * from it, a message sent goes to it.
     */
    public static EMMessage copyMessage(EMMessage message, String conversationId) {
        EMMessage copy;
        // Direction picks the side to rewrite: a received copy comes from conversationId, and a
        // sent copy goes to it.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            copy = EMMessage.createReceiveMessage(message.getType());
            copy.setFrom(conversationId);
        } else {
            copy = EMMessage.createSendMessage(message.getType());
            copy.setTo(conversationId);
        }
        // Body, chat type, time and unread flag are taken from the original.
        copy.addBody(message.getBody());
        copy.setChatType(message.getChatType());
        copy.setMsgTime(message.getMsgTime());
        copy.setUnread(message.isUnread());
        // Attributes carry over, including the big-expression ones getMessageDigest reads.
        copy.ext().putAll(message.ext());
        return copy;
    }

    /**
     * What a list shows of a message: its text, or what kind of message it is.
     */
    public static CharSequence getMessageDigest(Context context, EMMessage message) {
        switch (message.getType()) {
            case IMAGE:
                return context.getString(R.string.chat_digest_image);
            case VOICE:
                return context.getString(R.string.chat_digest_voice);
            case VIDEO:
                return context.getString(R.string.chat_digest_video);
            default:
                // Only non-image, non-voice, non-video messages get here. A missing flag counts as
                // false.
                if (message.getBooleanAttribute(ATTR_BIG_EXPRESSION, false)) {
                    return context.getString(R.string.chat_digest_emoticon);
                }
                // The cast expects a text body, so any other message type that reaches this branch
                // throws ClassCastException.
                return EmoticonParser.parse(context, ((EMTextMessageBody) message.getBody()).getMessage());
        }
    }
}
