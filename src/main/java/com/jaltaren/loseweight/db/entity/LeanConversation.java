/*
 * Persists a chat conversation's metadata as a Sugar record: id, name, type, portrait, mute and
 * custom-post switches, and linked lesson, coach and vice-coach ids. Members are not held in a
 * field. getMemberList queries LeanConversationMember rows whose LEAN_CONVERSATION column, where
 * Sugar keeps a member's leanConversation reference as that row's id, equals this record's numeric
 * Sugar id. The conversation therefore has to be saved before its members can be saved against it
 * and found again.
 */
package com.jaltaren.loseweight.db.entity;

import java.util.List;

public class LeanConversation extends LeanEntity {
    /**
     * This string id is separate from Sugar's numeric getId(); the member lookup uses the numeric
     * id, not this one.
     */
    private String conversationId;
    private String conversationName;
    private int conversationType;
    private String conversationPortrait;
    private boolean conversationSilent; //是否静音
    private boolean conversationCanPostCustomInfo;
    private String conversationLessonId;
    private String conversationCoachId;
    private String conversationViceCoachId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getConversationPortrait() {
        return conversationPortrait;
    }

    public void setConversationPortrait(String conversationPortrait) {
        this.conversationPortrait = conversationPortrait;
    }

    public boolean isConversationSilent() {
        return conversationSilent;
    }

    public void setConversationSilent(boolean conversationSilent) {
        this.conversationSilent = conversationSilent;
    }

    public boolean isConversationCanPostCustomInfo() {
        return conversationCanPostCustomInfo;
    }

    public void setConversationCanPostCustomInfo(boolean conversationCanPostCustomInfo) {
        this.conversationCanPostCustomInfo = conversationCanPostCustomInfo;
    }

    public String getConversationLessonId() {
        return conversationLessonId;
    }

    public void setConversationLessonId(String conversationLessonId) {
        this.conversationLessonId = conversationLessonId;
    }

    public String getConversationCoachId() {
        return conversationCoachId;
    }

    public void setConversationCoachId(String conversationCoachId) {
        this.conversationCoachId = conversationCoachId;
    }

    public String getConversationViceCoachId() {
        return conversationViceCoachId;
    }

    public void setConversationViceCoachId(String conversationViceCoachId) {
        this.conversationViceCoachId = conversationViceCoachId;
    }

    /**
     * Runs a fresh query on every call, so the list reflects saved member rows, not unsaved
     * changes. For a record that was never saved, getId() is null and String.valueOf turns it into
     * the text "null".
     */
    public List<LeanConversationMember> getMemberList() {
        return LeanConversationMember.find(LeanConversationMember.class, "LEAN_CONVERSATION = ?", String.valueOf(getId()));
    }
}
