/*
 * Opens the data and plan screens in states the stub server refuses, and checks that each shows
 * the server's message as a toast and stays empty or disabled. toast waits for a message and then
 * resets the toast record, so each later wait must see a new toast and not an earlier one.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class DataPlanErrorsTest {

    private static void toast(String message) {
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void loadsThatFailShowTheServersMessageAndLeaveTheScreensEmpty() {
        TestSupport.server();
        // A token the server does not accept, so every load answers 请先登录.
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "expired");
        DataCenterActivity data = Robolectric.buildActivity(DataCenterActivity.class).setup().get();
        toast("请先登录");
        ViewPager pager = data.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The pager still gets an adapter, with no pages, and the totals stay at 0.
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals("0", text(data, R.id.tv_insist_date));

        MyPlanActivity plan = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        toast("请先登录");
        assertNull(plan.getSupportFragmentManager().findFragmentByTag("practice_tag"));
        // The diet tab still opens its fragment, and the screen stays open even though the
        // practice load failed.
        plan.findViewById(R.id.my_plan_diet_item).performClick();
        waitUntil(() -> plan.getSupportFragmentManager().findFragmentByTag("diet_tag") != null);
        assertFalse(plan.isFinishing());

        TestSupport.signIn(new Accounts.User());
        // The signed-in user asks for a train id belonging to someone else and is refused with
        // 没有这一天的数据; after that, the diet title opens no fragment.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), TodayDataActivity.class)
                .putExtra("today_date", 20000).putExtra("today_data_train_id", "someone-20000");
        TodayDataActivity day = Robolectric.buildActivity(TodayDataActivity.class, other).setup().get();
        toast("没有这一天的数据");
        day.findViewById(R.id.data_today_diet_title).performClick();
        assertTrue(day.getSupportFragmentManager().getFragments().isEmpty());

        // A new user who has not finished the fitness guide gets a disabled modify button and no
        // reset button.
        ModifyPlanActivity modify = Robolectric.buildActivity(ModifyPlanActivity.class).setup().get();
        toast("请先完成健身引导");
        assertFalse(modify.findViewById(R.id.modify_plan_button).isEnabled());
        assertEquals(View.GONE, modify.findViewById(R.id.reset_plan_button).getVisibility());
    }
}
