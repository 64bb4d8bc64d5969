/*
 * Sends a message through the Umeng feedback fragment hosted by the screen. It checks that the
 * message is trimmed, that the input is cleared, and that the message reaches the stub server
 * together with the user's phone as contact. It also checks that the message shows again when the
 * screen is opened a second time.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.net.ApiClient;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Accounts;
import stub.Settings;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The conversation's list, once loaded (its send button is then enabled).
     */
    private static ListView conversation(FeedbackActivity feedback) {
        // The fragment's views are reached by position: the root's child 0 is the list and child 1
        // is the input bar.
        ViewGroup root = (ViewGroup) feedback.getSupportFragmentManager().findFragmentByTag("umeng_feedback").getView();
        // The bar's child 1 is the send button. Polling until it is enabled waits for the
        // conversation to finish loading.
        waitUntil(() -> ((ViewGroup) root.getChildAt(1)).getChildAt(1).isEnabled());
        return (ListView) root.getChildAt(0);
    }

    @Test
    public void aMessageGoesToTheServerWithThePhoneAndStaysInTheConversation() {
        Accounts.User user = new Accounts.User();
        user.name = "反馈" + System.nanoTime() % 100000;
        // The clock's remainder is padded to eight digits after "135", for example 4217 becomes
        // "13500004217".
        user.phone = String.format("135%08d", System.nanoTime() % 100000000);
        TestSupport.signIn(user);
        ApiClient.getInstance().getUserInfo().toBlocking().first().body().save();

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.title_bar_title)).getText().toString());
        ListView list = conversation(feedback);
        assertEquals(0, list.getAdapter().getCount());
        ViewGroup bar = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(1);
        EditText input = (EditText) bar.getChildAt(0);
        input.setText(" 希望多一些早餐的食谱 ");
        bar.getChildAt(1).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The surrounding spaces were trimmed before the message was added.
        assertEquals("希望多一些早餐的食谱", list.getAdapter().getItem(0));
        assertEquals("", input.getText().toString());

        // The default conversation's id keys both the messages the server stored and the contact
        // it received.
        String id = new FeedbackAgent(feedback).getDefaultConversation().getId();
        assertEquals(1, Settings.FEEDBACK.get(id).size());
        assertEquals(user.phone, Settings.FEEDBACK_CONTACTS.get(id).get("phone").getAsString());
        // A fresh screen shows the same message, so the conversation outlives the screen that sent
        // it.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("希望多一些早餐的食谱", conversation(again).getAdapter().getItem(0));
    }
}
