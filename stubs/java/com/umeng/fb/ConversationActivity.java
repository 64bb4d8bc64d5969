/*
 * Stand-in for the Umeng feedback SDK's own feedback screen (the SDK is not served by any
 * registry): it shows the FeedbackFragment of the device's default conversation.
 */
package com.umeng.fb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.fb.fragment.FeedbackFragment;

public class ConversationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String id = new FeedbackAgent(this).getDefaultConversation().getId();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FeedbackFragment.newInstance(id), "umeng_feedback").commit();
        }
    }
}
