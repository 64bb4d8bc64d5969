/*
 * Lists the name of every member of the conversation passed in the intent, the current user
 * included, and shows the member count in the title.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group chat.
 */
public class GroupMemberActivity extends BaseLoadingActivity {

    private GetConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because applyTitle reads it too, for the count.
        conversation = (GetConversation) getIntent().getSerializableExtra("extra_conversation_name");
        setContentView(R.layout.activity_member_list);
        List<String> names = new ArrayList<>();
        if (conversation != null && conversation.members != null) {
            for (GetConversation.MembersEntity member : conversation.members) {
                names.add(member.name);
            }
        }
        ((ListView) findViewById(R.id.member_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void applyTitle(TextView title) {
        // A missing conversation or member list shows a count of 0 instead of failing.
        title.setText(getString(R.string.chat_members_title, conversation == null || conversation.members == null
                ? 0 : conversation.members.size()));
    }
}
