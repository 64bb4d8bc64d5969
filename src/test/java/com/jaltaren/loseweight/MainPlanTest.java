/*
 * Fills the six fields of the weight-loss plan and submits them, then checks the result texts, the
 * toasts for refused input, and that a new activity reloads the saved plan. The expected figures
 * fit the second, third, fourth and fifth fields as weight, target weight, days and height. A
 * German locale is also tried, and the expected texts still use a decimal point there.
 */
package com.jaltaren.loseweight;

import static com.jaltaren.loseweight.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The weight-loss plan. */
@RunWith(RobolectricTestRunner.class)
public class MainPlanTest {

    /**
     * values must hold at least six entries, one for each field in order.
     */
    private static void fill(Main_PlanActivity plan, String... values) {
        int[] ids = {R.id.plan_list01, R.id.plan_list02, R.id.plan_list03, R.id.plan_list04, R.id.plan_list05, R.id.plan_list06};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) plan.findViewById(ids[i])).setText(values[i]);
        }
        plan.findViewById(R.id.finsh_submit).performClick();
    }

    @Test
    public void computesSavesAndShowsThePlanAgain() {
        Main_PlanActivity plan = Robolectric.buildActivity(Main_PlanActivity.class).setup().get();
        // Before any plan is saved, the form (ll2) is shown and the result texts are hidden.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.tv_1).getVisibility());
        fill(plan, "男", "70", "60", "100", "175", "30");
        assertEquals(View.GONE, plan.findViewById(R.id.ll2).getVisibility());
        // 70 / 1.75² = 22.86 shows as 22.9, and 60 / 1.75² = 19.59 as 19.6. (70 − 60) / 100 gives
        // 0.1 kg per day, and 0.1 × 7700 = 770 calories.
        assertEquals("当前：22.9; 恭喜,保持哦!", text(plan, R.id.tv_1));
        assertEquals("目标：19.6; 您的目标偏瘦哦!", text(plan, R.id.tv_2));
        assertEquals("每日减重0.1kg", text(plan, R.id.tv_3));
        assertEquals("每日需消耗770.0卡路里", text(plan, R.id.tv_4));

        // A new activity shows the saved plan with the form hidden; tv_4 is worded differently
        // than right after submitting.
        Main_PlanActivity again = Robolectric.buildActivity(Main_PlanActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll2).getVisibility());
        assertEquals("当前：22.9; 恭喜,保持哦!", text(again, R.id.tv_1));
        assertEquals("每日消耗770.0卡路里", text(again, R.id.tv_4));
        again.findViewById(R.id.bmi_check_btn).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll2).getVisibility());
        assertEquals("男", text(again, R.id.plan_list01));
        // The weight comes back as 70.0 and the height as 175, as typed.
        assertEquals("70.0", text(again, R.id.plan_list02));
        assertEquals("175", text(again, R.id.plan_list05));

        // refused input is not kept
        fill(again, "男", "70", "60", "100", "0", "30");
        assertEquals("你输入的身高不在适用人群范围内", ShadowToast.getTextOfLatestToast());
        assertEquals("当前：22.9; 恭喜,保持哦!", text(Robolectric.buildActivity(Main_PlanActivity.class).setup().get(), R.id.tv_1));
    }

    @Test
    public void wrongSexOrFirstValueOutOfRangeShowsItsMessage() {
        Main_PlanActivity plan = Robolectric.buildActivity(Main_PlanActivity.class).setup().get();
        // Checking before any plan is saved only toasts.
        plan.findViewById(R.id.bmi_check_btn).performClick();
        assertEquals("请先完成以下选项！", ShadowToast.getTextOfLatestToast());
        fill(plan, "m", "70", "60", "100", "175", "30");
        assertEquals("性别栏请填写正确性别；如：男", ShadowToast.getTextOfLatestToast());
        fill(plan, "女", "60", "250", "100", "175", "30");
        assertEquals("你输入的目标体重超出我们适用人群范围", ShadowToast.getTextOfLatestToast());
        // Days and height are both 0 here, and the message concerns days, so days are checked
        // before height.
        fill(plan, "女", "60", "50", "0", "0", "30");
        assertEquals("你输入的时间超出一年天数时间", ShadowToast.getTextOfLatestToast());
        fill(plan, "女", "60", "50", "100", "160", "0");
        assertEquals("你输入的年龄不在适用人群范围内", ShadowToast.getTextOfLatestToast());
        // An empty field gives the same toast as tapping the check button with no saved plan.
        fill(plan, "女", "60", "", "100", "160", "30");
        assertEquals("请先完成以下选项！", ShadowToast.getTextOfLatestToast());
        // No submission in this test was accepted, so the form stays open.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.tv_1).getVisibility());
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaLocaleAndASmallDailyRateStillGiveThePlan() {
        Main_PlanActivity plan = Robolectric.buildActivity(Main_PlanActivity.class).setup().get();
        // 63 / 1.6² = 24.61 shows as 24.6. (63 − 60) / 100 = 0.03 kg per day shows as 0.0, yet
        // 0.03 × 7700 = 231, so the calories use the unrounded rate.
        fill(plan, "女", "63", "60", "100", "160", "30");
        assertEquals("当前：24.6; 目前超重,要小心了!", text(plan, R.id.tv_1));
        assertEquals("每日减重0.0kg", text(plan, R.id.tv_3));
        assertEquals("每日需消耗231.0卡路里", text(plan, R.id.tv_4));
        assertEquals("每日消耗231.0卡路里", text(Robolectric.buildActivity(Main_PlanActivity.class).setup().get(), R.id.tv_4));
    }
}
