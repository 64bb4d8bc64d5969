/*
 * Holds one conversation's settings and member list, and maps them onto the LeanConversation and
 * LeanConversationMember entities. Both this class and MembersEntity implement Serializable, so a
 * whole instance with its members can go through Java serialization. toMemberDB needs a
 * LeanConversation to link members to, such as the one toConversationDB returns.
 */
package com.jaltaren.loseweight.net.module.response;

import com.jaltaren.loseweight.db.entity.LeanConversation;
import com.jaltaren.loseweight.db.entity.LeanConversationMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取用户相关会话实体类
 */

public class GetConversation implements Serializable {

    public String id;
    public int type;
    public String name;
    public String portrait;
    public boolean silent;
    public boolean canPostCustomInfo;
    public String lessonId;
    public String coachId;
    public String viceCoachId;
    public List<MembersEntity> members;

    /**
     * Copies the nine scalar fields one to one onto a new LeanConversation; members are left out
     * and are mapped by toMemberDB.
     */
    public LeanConversation toConversationDB() {
        LeanConversation conversation = new LeanConversation();
        conversation.setConversationId(id);
        conversation.setConversationType(type);
        conversation.setConversationName(name);
        conversation.setConversationPortrait(portrait);
        conversation.setConversationSilent(silent);
        conversation.setConversationCanPostCustomInfo(canPostCustomInfo);
        conversation.setConversationLessonId(lessonId);
        conversation.setConversationCoachId(coachId);
        conversation.setConversationViceCoachId(viceCoachId);
        return conversation;
    }

    public List<LeanConversationMember> toMemberDB(LeanConversation conversation) {
        // Stays null when members is null or empty, so callers get null rather than an empty list;
        // otherwise three members give a three-item list in the same order, each linked to the
        // given conversation.
        List<LeanConversationMember> memberList = null;
        if (members != null && members.size() > 0) {
            memberList = new ArrayList<>();
            for (MembersEntity member : members) {
                LeanConversationMember conversationMember = new LeanConversationMember();
                conversationMember.setMemberId(member._id);
                conversationMember.setMemberEid(member.eid);
                conversationMember.setMemberType(member.type);
                conversationMember.setMemberPortrait(member.portrait);
                conversationMember.setMemberSmallPortrait(member.smallPortrait);
                conversationMember.setMemberName(member.name);
                conversationMember.setLeanConversation(conversation);
                memberList.add(conversationMember);
            }
        }
        return memberList;
    }

    public static class MembersEntity implements Serializable {

        public String _id;
        public String eid;
        public int type;
        public String portrait;
        public String smallPortrait;
        public String name;
    }
}
