package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetModifyInfo;
import com.jaltaren.loseweight.net.module.response.Status;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class DataPlanErrorsTest {

    private Accounts.User user;

    @Before
    public void setUp() {
        TestSupport.server();
        user = new Accounts.User();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void toast(String message) {
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void loadsThatFailShowTheServersMessageAndLeaveTheScreensEmpty() {
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "expired");
        DataCenterActivity data = Robolectric.buildActivity(DataCenterActivity.class).setup().get();
        toast("请先登录");
        ViewPager pager = data.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals("0", text(data.getWindow().getDecorView(), R.id.tv_insist_date));

        MyPlanActivity plan = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        toast("请先登录");
        assertNull(plan.getSupportFragmentManager().findFragmentByTag("practice_tag"));
        plan.findViewById(R.id.my_plan_diet_item).performClick();
        waitUntil(() -> plan.getSupportFragmentManager().findFragmentByTag("diet_tag") != null);
        assertFalse(plan.isFinishing());

        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, Accounts.signIn(user));
        Intent other = new Intent(RuntimeEnvironment.getApplication(), TodayDataActivity.class)
                .putExtra("today_date", 20000).putExtra("today_data_train_id", "someone-20000");
        TodayDataActivity day = Robolectric.buildActivity(TodayDataActivity.class, other).setup().get();
        toast("没有这一天的数据");
        day.findViewById(R.id.data_today_diet_title).performClick();
        assertTrue(day.getSupportFragmentManager().getFragments().isEmpty());

        ModifyPlanActivity modify = Robolectric.buildActivity(ModifyPlanActivity.class).setup().get();
        toast("请先完成健身引导");
        assertFalse(modify.findViewById(R.id.modify_plan_button).isEnabled());
        assertEquals(View.GONE, modify.findViewById(R.id.reset_plan_button).getVisibility());
    }

    @Test
    public void theServerTakesOnlyAValueWithinEachOptionsValues() {
        user.profile = new JsonObject();
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, Accounts.signIn(user));
        List<GetModifyInfo> options = ApiClient.getInstance().getModifyInfo().toBlocking().single().body();
        assertEquals(Arrays.asList("训练", "目标", "opt"),
                Arrays.asList(options.get(0).name, options.get(1).name, options.get(2).name));

        Response<Status> outOfRange = ApiClient.getInstance().modifyPlan(Arrays.asList(3, 0, 1)).toBlocking().single();
        assertEquals("计划选项超出范围", ErrorHandler.fromResponse(outOfRange).getMessage());
        Response<Status> missing = ApiClient.getInstance().modifyPlan(Arrays.asList(1, 0)).toBlocking().single();
        assertEquals("计划选项不完整", ErrorHandler.fromResponse(missing).getMessage());
        assertFalse(user.profile.has("intensity"));

        assertTrue(ApiClient.getInstance().modifyPlan(Arrays.asList(1, 2, 1)).toBlocking().single().isSuccess());
        assertEquals(1, user.profile.get("intensity").getAsInt());
        assertEquals(2, user.profile.get("target").getAsInt());
    }
}
