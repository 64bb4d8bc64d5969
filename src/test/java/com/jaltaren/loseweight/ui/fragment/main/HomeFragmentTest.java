/*
 * Tests the home tab: a week of day tabs with a diet card and a practice card per day, and turning
 * a rest day into practice through a confirm dialog and a server sync. It also covers
 * pull-to-refresh keeping the last plan when the server fails, the intent that asks to delete
 * today's rest, and a plan the stub server derives from the guide profile. setUp starts the stub
 * server, removes the day plans cached in preferences so every test loads afresh, and makes a user
 * with a profile. start signs that user in before building the main screen, so a test can change
 * the user or its Plans state first.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.TodayDietRecordActivity;
import com.jaltaren.loseweight.ui.activity.TrainableListActivity;
import com.jaltaren.loseweight.ui.fragment.NoteFragment;
import com.jaltaren.loseweight.utils.DateUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.Plans;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Used as a day count: below it is multiplied by 86400000 ms to give a date, and each page and
     * tab is keyed by such a number.
     */
    private final int today = DateUtils.getToday();
    private Accounts.User user;

    @Before
    public void setUp() {
        TestSupport.server();
        // Without this, a plan cached by an earlier test would be shown instead of the one this
        // test's server computes.
        AppPreferences.getInstance().remove("day_plans");
        user = TestSupport.withProfile(new Accounts.User());
    }


    private MainActivity start(Intent intent) {
        TestSupport.signIn(user);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * A card (R.id.note_one diet, note_two practice) of the shown page of a day, or null.
     */
    private static View card(MainActivity main, int date, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoteFragment && f.isAdded() && f.getView() != null
                    && f.getArguments().getInt("extra_arg_day") == date) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read through the window's decor view; tapping positive must dismiss the
        // dialog.
        assertEquals("今天是休息日，确定要训练吗？", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsThePlanDaysWithTheirCardsAndARestDayBecomesPracticeOnConfirm() {
        final MainActivity main = start(null);
        final TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Seven tabs, one per day starting today, and the waits end once today's practice card
        // exists.
        waitUntil(() -> tabs.getTabCount() == 7 && card(main, today, R.id.note_two) != null);
        assertEquals("今", tabs.getTabAt(0).getText());
        assertTrue(tabs.getTabAt(0).isSelected());
        Calendar calendar = Calendar.getInstance();
        // Tab 1 shows the day of the month of today + 1, while tab 0 shows the "today" label
        // instead of a number.
        calendar.setTimeInMillis((today + 1) * 86400000L);
        assertEquals(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), tabs.getTabAt(1).getText());

        View diet = card(main, today, R.id.note_one);
        assertEquals("今日饮食", text(diet, R.id.tv_note_title));
        // The kcal number depends on the profile, so only the subtitle's form is checked.
        assertTrue(text(diet, R.id.tv_note_subtitle).matches("建议摄入\\d+大卡"));
        assertEquals("进行中", text(diet, R.id.tv_note_flag));
        assertTrue(diet.findViewById(R.id.btn_note_start).isEnabled());
        View practice = card(main, today, R.id.note_two);
        assertEquals("今日训练", text(practice, R.id.tv_note_title));
        assertEquals("全身训练", text(practice, R.id.tv_note_subtitle));
        assertEquals("开始训练", text(practice, R.id.btn_note_start));
        diet.findViewById(R.id.btn_note_start).performClick();
        started(TodayDietRecordActivity.class);
        practice.findViewById(R.id.btn_note_start).performClick();
        // Starting practice passes the page's day as "extra_date".
        assertEquals(today, started(TrainableListActivity.class).getIntExtra("extra_date", 0));

        // the third day of a low-intensity plan week is a rest day; its tab opens its page
        tabs.getTabAt(2).select();
        waitUntil(() -> card(main, today + 2, R.id.note_two) != null);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        View rest = card(main, today + 2, R.id.note_two);
        assertEquals("休息日", text(rest, R.id.tv_note_subtitle));
        rest.findViewById(R.id.btn_note_start).performClick();
        confirm();

        // After confirming, the synced plan shows whole-body practice on that day; the server
        // records the day as a deleted rest, the same tab stays selected and the sync's loading
        // dialog is closed.
        waitUntil(() -> card(main, today + 2, R.id.note_two) != null
                && "全身训练".equals(text(card(main, today + 2, R.id.note_two), R.id.tv_note_subtitle)));
        assertTrue(Plans.state(user).restDeleted.contains(today + 2));
        assertTrue(tabs.getTabAt(2).isSelected());
        assertFalse("the sync's loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullToRefreshReloadsThePlanAndKeepsItWhenTheServerFails() {
        final MainActivity main = start(null);
        final TextView title = main.findViewById(R.id.fragment_home_title);
        waitUntil(() -> "适应期".equals(title.getText().toString()));
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        final SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);

        // A profile with history 0 and target 0 makes the refreshed plan start with the fitness
        // test, which changes the title.
        user.profile = StubServer.GSON.fromJson("{\"history\":0,\"target\":0}", JsonObject.class);
        swipe.setRefreshing(true);
        home.onRefresh();
        waitUntil(() -> "体能测试".equals(title.getText().toString()) && !swipe.isRefreshing());

        // An expired token makes the next refresh fail with the login toast, while the title and
        // the seven tabs from the last plan stay.
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "expired");
        swipe.setRefreshing(true);
        home.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("体能测试", title.getText().toString());
        assertEquals(7, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void startedForTodaysRestTheHomeAsksSyncsAndThenShowsThePlan() {
        // With the plan started two days ago, today is its third day, a rest day in the default
        // plan, so deleting today's rest is allowed.
        Plans.state(user).start = today - 2;
        final MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_home_delete_rest", true));
        // The extra makes the home ask before loading anything; the pager stays without an adapter
        // until the dialog is confirmed.
        assertNull("nothing loads before the answer", ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter());
        confirm();
        waitUntil(() -> card(main, today, R.id.note_two) != null);
        assertEquals("全身训练", text(card(main, today, R.id.note_two), R.id.tv_note_subtitle));
        assertTrue(Plans.state(user).restDeleted.contains(today));
    }

    @Test
    public void aSyncRefusedForADayThatIsNoRestLeavesTheHomeEmpty() {
        // With the plan starting today, today is its first day and not a rest, so the server
        // refuses the sync: a toast shows, nothing loads and no rest is recorded.
        final MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_home_delete_rest", true));
        confirm();
        waitUntil(() -> "同步失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ViewPager) main.findViewById(R.id.view_pager)).getAdapter());
        assertTrue(Plans.state(user).restDeleted.isEmpty());
    }

    @Test
    public void theServerComputesThePlanFromTheGuideProfile() {
        // Gender 1, intensity 2 and the other answers below make the server put the fitness test
        // first.
        user.gender = 1;
        user.profile = StubServer.GSON.fromJson("{\"history\":3,\"target\":1,\"shape\":0.3,\"intensity\":2,"
                + "\"weight\":55,\"height\":1.6,\"positions\":[{\"position\":2}]}", JsonObject.class);
        final MainActivity main = start(null);
        waitUntil(() -> card(main, today, R.id.note_two) != null);
        // the fitness test comes first: its practice opens the exam
        assertEquals("体能测试", text(main, R.id.fragment_home_title));
        View practice = card(main, today, R.id.note_two);
        assertEquals("体能测试", text(practice, R.id.tv_note_subtitle));
        assertEquals("原地踏步、开合跳、跪姿俯卧撑、卷腹、徒手深蹲、站姿体前屈、猫式伸展",
                text(practice, R.id.tv_note_description));
        practice.findViewById(R.id.btn_note_start).performClick();
        assertEquals(6, started(TrainableListActivity.class).getIntExtra("extra_plan_type", 0));

        // Today's stored plan holds 3 actions, 2 warm-up moves and 2 stretches.
        DayPlan day = DayPlanManager.getInstance().getDayPlan(today);
        assertEquals(3, day.getActionLog().size());
        assertEquals(2, day.getWarmUp().size());
        assertEquals(2, day.getStretch().size());
        // a high intensity rests one day a week only
        int rests = 0;
        // Sums getType over the seven days from today; the expected total is 1.
        for (int d = today; d < today + 7; d++) {
            rests += DayPlanManager.getInstance().getDayPlan(d).getType();
        }
        assertEquals(1, rests);
    }
}
