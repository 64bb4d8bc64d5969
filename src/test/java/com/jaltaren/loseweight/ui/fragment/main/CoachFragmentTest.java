/*
 * Tests the coach tab of the main screen: the conversation list from the server and the chat
 * service, the banner that can be closed, row updates from a chat and from incoming messages, the
 * notice on a failed chat sign-in, and a list that arrives after the view is gone. Before each
 * test the same named stub user with a profile is signed in, and after each test it is logged out.
 * Helpers open the tab once the chat client is connected, read a row's text, open a chat from a
 * row and send text in it. stub.Chat speaks as the coach on the server side and records what the
 * coach received.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static com.jaltaren.loseweight.ui.activity.ChatSession.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.ui.activity.ChatActivity;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.WebActivity;
import com.jaltaren.loseweight.utils.ChatMessageHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.Accounts;
import stub.Chat;

@RunWith(RobolectricTestRunner.class)
public class CoachFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own user; its id is later
     * matched against the sender of received messages.
     */
    private final Accounts.User user = new Accounts.User();

    @Before
    public void signIn() {
        user.name = "小周";
        TestSupport.signIn(TestSupport.withProfile(user));
    }

    @After
    public void signOut() {
        AppPreferences.getInstance().logout();
    }

    /**
     * The main screen, with the coach tab tapped once the chat is signed in and its list shown.
     */
    private static MainActivity coachTab(ActivityController<MainActivity> controller) {
        // The tab is tapped only after the chat client connects, and the helper returns only once
        // both expected rows are listed.
        MainActivity main = controller.setup().get();
        waitUntil(() -> EMClient.getInstance().isConnected());
        main.findViewById(R.id.tab_coach).performClick();
        waitUntil(() -> rows(list(main)).size() == 2);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.conversation_list);
    }

    private static String text(MainActivity main, int row, int id) {
        TextView view = list(main).getChildAt(row).findViewById(id);
        // A hidden view reads as "", so an unread badge that is not shown compares equal to an
        // empty string.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static ActivityController<ChatActivity> openChat(MainActivity main, int row) {
        list(main).getChildAt(row).performClick();
        ShadowActivity.IntentForResult chat = shadowOf(main).getNextStartedActivityForResult();
        // Chats are opened for a result with request code 11001; the same intent is given back to
        // the main screen when a chat closes.
        assertEquals(11001, chat.requestCode);
        return Robolectric.buildActivity(ChatActivity.class, chat.intent).setup();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).append(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void listsTheConversationsAndTheBannerThatClosesOpensItsPageAndStaysClosedOnRefresh() throws Exception {
        MainActivity main = coachTab(Robolectric.buildActivity(MainActivity.class));
        assertEquals("我的教练", rows(list(main)).get(0));
        assertEquals("21天减脂训练营", rows(list(main)).get(1));
        assertEquals(View.GONE, main.findViewById(R.id.notice_title).getVisibility());
        View banner = main.findViewById(R.id.banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());

        main.findViewById(R.id.banner).performClick();
        Intent page = started(WebActivity.class);
        assertEquals("http://app.example:8686/share/intro", page.getStringExtra("extra_web_url"));
        // the page is served
        assertEquals(200, ((HttpURLConnection) new URL(page.getStringExtra("extra_web_url")).openConnection()).getResponseCode());
        // Closing the banner hides it; the refresh below must not bring it back.
        main.findViewById(R.id.banner_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // Creates a local conversation the server does not list, which the refresh has to drop.
        ChatMessageHelper.getConversation("left_group", 1);
        SwipeRefreshLayout refresh = main.findViewById(R.id.conversation_swipe_refresh_layout);
        // The spinner is turned on by hand as a swipe would, and the coach fragment, tagged tab1,
        // is told to refresh; the wait ends when the spinner stops.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentByTag("tab1")).onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        assertFalse("a conversation the server no longer lists is dropped",
                ChatMessageHelper.getAllConversations().containsKey("left_group"));
        assertEquals(2, rows(list(main)).size());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void leavingTheChatRefreshesItsRowAndAMessageWhileItIsClosedUpdatesIt() {
        MainActivity main = coachTab(Robolectric.buildActivity(MainActivity.class));
        ActivityController<ChatActivity> chat = openChat(main, 0);
        send(chat.get(), "你好");
        // The stub coach answers each message with a prefixed echo, and the answer shows as the
        // row's last message with an unread badge.
        waitUntil(() -> text(main, 0, R.id.conversation_message).equals("收到：你好")
                && !text(main, 0, R.id.conversation_unread).isEmpty());

        chat.get().finish();
        // Hands the chat's result back to the main screen with its starting intent, as the
        // platform would, which must clear the row's unread badge.
        shadowOf(main).receiveResult(chat.get().getIntent(), shadowOf(chat.get()).getResultCode(),
                shadowOf(chat.get()).getResultIntent());
        chat.pause().stop().destroy();
        waitUntil(() -> text(main, 0, R.id.conversation_unread).isEmpty());
        assertNotNull("the home keeps its presenter", main.getDataStore());

        // A coach message sent while the chat is closed must become the row's last message with an
        // unread count of 1.
        Chat.say("coach_li", user, "明天见", 0);
        waitUntil(() -> text(main, 0, R.id.conversation_message).equals("明天见")
                && text(main, 0, R.id.conversation_unread).equals("1"));
    }

    @Test
    public void aCoachNamedBeforeTheCoachTabHearsIsTheOneTheChatWritesTo() {
        // The first main screen reaches the coach tab and is then destroyed; a second one sends a
        // message before its own coach tab is opened.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        coachTab(first);
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatMessageHelper.sendMessage(ChatMessageHelper.createTextMessage("在吗", "coach", 100, null));
        // The wait ends when that conversation holds two messages.
        waitUntil(() -> ChatMessageHelper.getConversation("coach", 100).getAllMessages().size() == 2);

        main.findViewById(R.id.tab_coach).performClick();
        waitUntil(() -> rows(list(main)).size() == 2);
        // The chat opened from the first row afterwards must reach the stub coach, with this user
        // recorded as the sender.
        send(openChat(main, 0).get(), "还在吗");
        waitUntil(() -> Chat.received("coach_li").stream().anyMatch(message -> user.id.equals(
                message.get("from").getAsString()) && "还在吗".equals(message.get("text").getAsString())));
    }

    @Test
    public void aFailedChatSignInShowsTheNotice() {
        // An expired token makes the chat sign-in fail; the extra opens the main screen directly
        // on the coach tab.
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "expired");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigation_host_tab", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView notice = main.findViewById(R.id.notice_title);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("聊天服务器连接失败，请检查网络", notice.getText().toString());
        SwipeRefreshLayout refresh = main.findViewById(R.id.conversation_swipe_refresh_layout);
        waitUntil(() -> !refresh.isRefreshing());
        // After the failure the spinner stops and the list stays empty.
        assertTrue(rows(list(main)).isEmpty());
    }

    @Test
    public void aListArrivingAfterTheViewIsGoneIsDroppedWithoutACrash() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigation_host_tab", 1);
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions thrown on this thread while the activity is gone; the handler is
        // removed before the assertion.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The activity is created, started, stopped and destroyed without being resumed, so its
        // view is gone before any reply.
        Robolectric.buildActivity(MainActivity.class, intent).create().start().stop().destroy();
        // Blocks until the same server call completes; the sleep and the idle then deliver any
        // late callback on the main looper, and none may throw.
        ApiClient.getInstance().getConversationAndConfig().toBlocking().first();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), crashes);
    }
}
