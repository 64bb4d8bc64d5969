package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.core.mvp.presenter.ChatDataStore;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.fragment.main.HomeFragment;
import com.jaltaren.loseweight.ui.fragment.main.PersonalFragment;

/**
 * The main screen, with the home (0), coach (1) and personal (2) tabs. The extra
 * "navigation_host_tab" picks the first tab; "extra_home_delete_rest" makes the home tab ask to
 * practise on today's rest day first. A tab's fragment keeps its view while another tab shows.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeDeleteRest = getIntent().getBooleanExtra("extra_home_delete_rest", false);
        selectTab(getIntent().getIntExtra("navigation_host_tab", 0));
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
                tab = createTab(i);
                if (tab != null) {
                    transaction.add(R.id.main_content, tab, "tab" + i);
                }
            } else if (tab != null && i == index) {
                transaction.show(tab);
            } else if (tab != null) {
                transaction.hide(tab);
            }
            findViewById(TABS[i]).setSelected(i == index);
        }
        transaction.commit();
    }

    /**
     * The fragment of a tab; the coach tab's comes with the chat.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 2:
                return new PersonalFragment();
            default:
                return null;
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
     * Hands the chat messages that came while the app was away to the coach tab; the chat's
     * client delivers them itself, so nothing is left to do here yet.
     */
    public void syncOfflineMessages() {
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
