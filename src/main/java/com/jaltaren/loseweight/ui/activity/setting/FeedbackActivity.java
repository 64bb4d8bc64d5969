/*
 * Opens the Umeng feedback conversation screen. It builds a FeedbackAgent and drops the welcome
 * message. When the stored contact map is empty, it fills the map with the phone number of the
 * first saved User and writes the user info back to the agent. It then mounts a FeedbackFragment
 * for the agent's default conversation into the umeng_feedback container.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.ui.activity.base.BaseTitleActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.model.UserInfo;

import java.util.Map;

public class FeedbackActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.removeWelcomeInfo();
        UserInfo userInfo = agent.getUserInfo();
        Map<String, String> contact = userInfo.getContact();
        // A contact that is already present is kept as is; with no saved User, the empty map is
        // stored unchanged.
        if(contact.isEmpty()) {
            User user = User.first(User.class);
            if(user != null)
                contact.put("phone",user.getPhone());
            userInfo.setContact(contact);
        }
        agent.setUserInfo(userInfo);
        FeedbackFragment fragment = FeedbackFragment.newInstance(agent.getDefaultConversation().getId());
        getSupportFragmentManager().beginTransaction().add(R.id.umeng_feedback,fragment,"umeng_feedback").commit();
    }

    @Override
    protected void setTitleText(TextView titleView) {
        super.setTitleText(titleView);
        titleView.setText(R.string.str_setting_feedback);
    }
}
