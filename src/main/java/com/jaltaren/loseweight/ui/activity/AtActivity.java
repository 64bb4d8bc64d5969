/*
 * Reads the conversation from the intent extra and lists its members' names, except the signed-in
 * chat user. The tapped name goes back as a result extra. Each member's eid is turned into a
 * string and compared with the chat client's current user name, so the user cannot mention
 * themselves.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the group member an "@" mentions; the name goes back to the chat.
 */
public class AtActivity extends BaseLoadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        // A missing extra or member list leaves the list empty instead of failing.
        GetConversation conversation = (GetConversation) getIntent().getSerializableExtra("extra_conversation_members_list");
        // Final so that the click listener can read it; its positions match the adapter's rows.
        final List<String> names = new ArrayList<>();
        if (conversation != null && conversation.members != null) {
            for (GetConversation.MembersEntity member : conversation.members) {
                if (!String.valueOf(member.eid).equals(EMClient.getInstance().getCurrentUser())) {
                    names.add(member.name);
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.member_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller reads the name from this extra with RESULT_OK; backing out returns no
                // name.
                setResult(RESULT_OK, new Intent().putExtra("extra_conversation_members_name", names.get(position)));
                finish();
            }
        });
    }

    @Override
    protected void applyTitle(TextView title) {
        title.setText(R.string.chat_at_title);
    }
}
