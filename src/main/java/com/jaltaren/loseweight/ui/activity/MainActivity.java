package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.core.mvp.presenter.ChatDataStore;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.response.GetChatInfo;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.fragment.main.CoachFragment;
import com.jaltaren.loseweight.ui.fragment.main.HomeFragment;
import com.jaltaren.loseweight.ui.fragment.main.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit2.Response;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main screen, with the home (0), coach (1) and personal (2) tabs. The extra
 * "navigation_host_tab" picks the first tab; "extra_home_delete_rest" makes the home tab ask to
 * practise on today's rest day first. A tab's fragment keeps its view while another tab shows.
 * The screen signs in to the chat when it starts.
 */
public class MainActivity extends BaseActivity {

    /**
     * Told the conversation id and chat type when a chat started for request 11001 closes.
     */
    public interface ChatSelectedListener {
        void onChatSelected(String convId, int type);
    }

    /**
     * Told the chat notice's visibility (a View visibility) when the chat connection changes.
     */
    public interface UnreadCountListener {
        void onUnreadCountChanged(int value);
    }

    public interface CoachClickListener {
        void onCoachClicked();
    }

    private static final int[] TABS = {R.id.tab_home, R.id.tab_coach, R.id.tab_personal};

    public boolean homeDeleteRest;
    /**
     * The chat connection notice: its visibility and its text.
     */
    public int connectionState = View.GONE;
    public String connectionErrorText;

    private ChatSelectedListener chatSelectedListener;
    private UnreadCountListener unreadCountListener;
    private CoachClickListener coachClickListener;
    private ChatDataStore dataStore;
    /**
     * Chat messages that came while the coach tab was not there to hear them.
     */
    private final List<EMMessage> offlineMessages = new ArrayList<>();
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().findFragmentByTag("tab1") == null) {
                        offlineMessages.addAll(messages);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeDeleteRest = getIntent().getBooleanExtra("extra_home_delete_rest", false);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        selectTab(getIntent().getIntExtra("navigation_host_tab", 0));
        loginChat();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Signs in to the chat with the user's chat account; the coach tab's notice tells the result.
     */
    private void loginChat() {
        ApiClient.getInstance().getChatInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetChatInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        setChatConnected(false);
                    }

                    @Override
                    public void onNext(Response<GetChatInfo> response) {
                        if (!response.isSuccess() || response.body() == null) {
                            setChatConnected(false);
                            return;
                        }
                        EMClient.getInstance().login(response.body().chatId, response.body().chatPwd, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                onLoginResult(true);
                            }

                            @Override
                            public void onError(int code, String message) {
                                onLoginResult(false);
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }
                        });
                    }
                });
    }

    private void onLoginResult(final boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setChatConnected(connected);
            }
        });
    }

    private void setChatConnected(boolean connected) {
        connectionState = connected ? View.GONE : View.VISIBLE;
        connectionErrorText = connected ? null : getString(R.string.str_chat_disconnected);
        if (unreadCountListener != null) {
            unreadCountListener.onUnreadCountChanged(connectionState);
        }
    }

    /**
     * The tab bar's click handler (android:onClick). A click on the coach tab retires the coach
     * notice of the personal tab.
     */
    public void tabClick(View view) {
        if (view.getId() == R.id.tab_coach) {
            AppPreferences.getInstance().putBoolean(AppPreferences.KEY_COACH_NOTICE, false);
            if (coachClickListener != null) {
                coachClickListener.onCoachClicked();
            }
        }
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == view.getId()) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment tab = manager.findFragmentByTag("tab" + i);
            if (tab == null && i == index) {
                transaction.add(R.id.main_content, createTab(i), "tab" + i);
            } else if (tab != null && i == index) {
                transaction.show(tab);
            } else if (tab != null) {
                transaction.hide(tab);
            }
            findViewById(TABS[i]).setSelected(i == index);
        }
        transaction.commit();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new CoachFragment();
            default:
                return new PersonalFragment();
        }
    }

    public void setChatSelectedListener(ChatSelectedListener listener) {
        chatSelectedListener = listener;
        if (listener instanceof ChatDataStore) {
            dataStore = (ChatDataStore) listener;
        }
    }

    public void setUnreadCountListener(UnreadCountListener listener) {
        unreadCountListener = listener;
    }

    public void setCoachClickListener(CoachClickListener listener) {
        coachClickListener = listener;
    }

    /**
     * The home tab's presenter, or null before the home tab has made it.
     */
    public ChatDataStore getDataStore() {
        return dataStore;
    }

    /**
     * Hands the coach tab the chat messages that came before it was there to hear them.
     */
    public void syncOfflineMessages() {
        if (!offlineMessages.isEmpty()) {
            List<EMMessage> messages = new ArrayList<>(offlineMessages);
            offlineMessages.clear();
            EventBus.getDefault().post(messages);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11001 && resultCode == RESULT_OK && data != null && chatSelectedListener != null) {
            chatSelectedListener.onChatSelected(data.getStringExtra("extra_user_name"),
                    data.getIntExtra("extra_chat_type", 0));
        }
    }
}
