/*
 * Checks that the plan-information screen turns a signed-in user's guide answers into eleven
 * labelled rows, grouped into sections by divider lines. The test signs in a stub account whose
 * basic and profile JSON hold the answers, and builds the activity. It then waits for the rows,
 * which the screen fills in after setup, and compares each row's title, its value and the dividers
 * at a section boundary.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class PlanInformationSettingActivityTest {

    @Test
    public void listsTheGuideAnswersBySection() {
        Accounts.User user = new Accounts.User();
        user.gender = 1;
        // With gender 1, the expected first row reads the female label, and the birth year comes
        // back with the year suffix appended.
        user.basic = new Gson().fromJson("{gender:1,birthYear:1990}", JsonObject.class);
        // Worked values: height 1.65 m shows as 165cm, shape 0.26 as 26%, badHabits [2,4] as two
        // labels joined by the list separator, and an empty injuries array as the "none" label.
        user.profile = new Gson().fromJson("{height:1.65,weight:58,shape:0.26,history:1,work:1,target:1,"
                + "intensity:2,badHabits:[2,4],injuries:[]}", JsonObject.class);
        TestSupport.signIn(user);

        PlanInformationSettingActivity plan = Robolectric.buildActivity(PlanInformationSettingActivity.class).setup().get();
        assertEquals("方案信息", ((TextView) plan.findViewById(R.id.title_bar_title)).getText().toString());
        LinearLayout rows = plan.findViewById(R.id.plan_information_content_layout);
        // The rows are not there right after setup, so the test polls until all eleven exist
        // instead of reading them at once.
        waitUntil(() -> rows.getChildCount() == 11);

        String[][] expected = {{"性别", "女"}, {"出生年份", "1990年"}, {"身高", "165cm"}, {"体重", "58kg"},
                {"体脂率", "26%"}, {"职业", "上班族"}, {"运动状态", "偶尔运动"}, {"健身目标", "塑形"},
                {"健身强度", "高强度"}, {"不良习惯", "久坐不动、爱吃甜食"}, {"身体伤病", "无"}};
        // The expected pairs are in display order, so child i must carry pair i's title and value.
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.setting_plan_information_item_title));
            assertEquals(expected[i][1], text(row, R.id.setting_plan_information_item_value));
        }
        // a section starts with the long line and ends with the bottom line
        View first = rows.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.plan_information_top_line_long).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.plan_information_top_line_short).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.plan_information_bottom_line).getVisibility());
        // Rows 0 to 4 make up the first section: index 4 closes it with the bottom line and hides
        // the long top line, and index 5 opens the next section with the long line.
        View fifth = rows.getChildAt(4);
        assertEquals(View.GONE, fifth.findViewById(R.id.plan_information_top_line_long).getVisibility());
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.plan_information_bottom_line).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(5).findViewById(R.id.plan_information_top_line_long).getVisibility());
    }
}
