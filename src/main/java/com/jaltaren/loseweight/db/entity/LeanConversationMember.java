/*
 * One member of a LeanConversation, stored as a Sugar record. Its leanConversation field is a
 * SugarRecord reference, which Sugar writes as the referenced row's id in the LEAN_CONVERSATION
 * column that LeanConversation.getMemberList queries. The member's ids, type, two portraits and
 * display name are kept alongside that link.
 */
package com.jaltaren.loseweight.db.entity;

public class LeanConversationMember extends LeanEntity {
    /**
     * Must point to an already saved conversation when this member is saved; otherwise
     * getMemberList cannot find the member.
     */
    private LeanConversation leanConversation;
    private String memberId;
    private String memberEid;
    private int memberType;
    private String memberPortrait;
    private String memberSmallPortrait;
    private String memberName;

    public LeanConversation getLeanConversation() {
        return leanConversation;
    }

    /**
     * Moving a member to another conversation takes effect in the lookup only after this member is
     * saved again.
     */
    public void setLeanConversation(LeanConversation conversation) {
        leanConversation = conversation;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberEid() {
        return memberEid;
    }

    public void setMemberEid(String memberEid) {
        this.memberEid = memberEid;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getMemberPortrait() {
        return memberPortrait;
    }

    public void setMemberPortrait(String memberPortrait) {
        this.memberPortrait = memberPortrait;
    }

    public String getMemberSmallPortrait() {
        return memberSmallPortrait;
    }

    public void setMemberSmallPortrait(String memberSmallPortrait) {
        this.memberSmallPortrait = memberSmallPortrait;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
