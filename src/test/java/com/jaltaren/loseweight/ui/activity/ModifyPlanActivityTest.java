/*
 * Tests the modify-plan screen for a woman whose stub profile holds target 0 and intensity 0 at 60
 * kg and 1.62 m. rows() waits until the screen has built its visible option rows from the server's
 * options. The tests step those rows with the add and reduce buttons, submit, then check what the
 * stub server stored and how the plan's stages follow. They also cover the reset dialog that
 * reopens the guide in modify mode and a failed submit that keeps the screen open for another try.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPlanActivityTest {

    private final Accounts.User user = new Accounts.User();

    @Before
    public void signIn() {
        // The profile is set before signing in, so the stub server already holds it when the
        // screen asks for options.
        user.gender = 1;
        user.profile = StubServer.GSON.fromJson("{\"history\":2,\"target\":0,\"shape\":0.2,\"intensity\":0,"
                + "\"weight\":60,\"height\":1.62}", JsonObject.class);
        TestSupport.signIn(user);
    }

    /** The option rows built from the server's options, once there. */
    private static List<View> rows(final ModifyPlanActivity activity) {
        final ViewGroup content = activity.findViewById(R.id.modify_plan_content_layout);
        final List<View> rows = new ArrayList<>();
        // The list is cleared on each poll, so only rows from a single pass remain, and the wait
        // ends once at least one visible row with a modify_body title exists.
        waitUntil(() -> {
            rows.clear();
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.modify_body) != null) {
                    rows.add(child);
                }
            }
            return !rows.isEmpty();
        });
        return rows;
    }

    private static String level(View row) {
        return text(row, R.id.practice_body_intensity);
    }

    @Test
    public void stepsTheOptionsWithinTheirValuesAndTheModifiedPlanFollows() {
        ModifyPlanActivity activity = Robolectric.buildActivity(ModifyPlanActivity.class).setup().get();
        List<View> rows = rows(activity);
        assertEquals("修改计划", text(activity, R.id.title_bar_title));
        assertEquals(2, rows.size());
        View intensity = rows.get(0);
        View target = rows.get(1);
        assertEquals("训练强度", text(intensity, R.id.modify_body));
        assertEquals("低强度", level(intensity));
        assertEquals("每周训练4天，每个动作2组", text(intensity, R.id.intensity_change_describe));
        // Reducing at the lowest level leaves it unchanged.
        intensity.findViewById(R.id.reduce_intensity_image).performClick();
        assertEquals("低强度", level(intensity));
        // Three adds from level 0 go 0 → 1 → 2 → 2: the third is absorbed at the top, and the
        // server later stores 2.
        for (int i = 0; i < 3; i++) {
            intensity.findViewById(R.id.add_intensity_image).performClick();
        }
        assertEquals("高强度", level(intensity));
        assertEquals("每周训练6天，每个动作4组", text(intensity, R.id.intensity_change_describe));
        assertEquals("健身目标", text(target, R.id.modify_body));
        assertEquals("减脂", level(target));
        // One add moves the target from 0 to 1, which is what the server stores after the submit.
        target.findViewById(R.id.add_intensity_image).performClick();
        assertEquals("塑形", level(target));
        assertEquals("体能测试、适应期、塑形期、巩固期，每天少摄入200大卡", text(target, R.id.intensity_change_describe));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reset_plan_button).getVisibility());

        activity.findViewById(R.id.modify_plan_button).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.profile.get("intensity").getAsInt());
        assertEquals(1, user.profile.get("target").getAsInt());

        // the plan follows: the target's stage after the test and the adaptation
        ModifyPlanActivity again = Robolectric.buildActivity(ModifyPlanActivity.class).setup().get();
        assertEquals("高强度", level(rows(again).get(0)));
        MyPlanActivity plan = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        waitUntil(() -> plan.getSupportFragmentManager().findFragmentByTag("practice_tag") != null);
        ExpandableListView stages = plan.getSupportFragmentManager().findFragmentByTag("practice_tag").getView()
                .findViewById(R.id.plan_practice_expandable_list);
        // The adapter builds the group view directly, so stage 2's title is read without expanding
        // the list.
        assertEquals("塑形期", text(stages.getExpandableListAdapter().getGroupView(2, false, null, stages), R.id.plan_stage_title));
    }

    @Test
    public void resetAsksAndThenOpensTheGuideToMakeThePlanAgain() {
        ModifyPlanActivity activity = Robolectric.buildActivity(ModifyPlanActivity.class).setup().get();
        rows(activity);
        activity.findViewById(R.id.reset_plan_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("重新制定计划", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_message).contains("当前计划的进度将会清空"));
        // Cancelling dismisses the dialog and starts nothing.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.reset_plan_button).performClick();
        // Confirming reopens the guide with the modify flag set.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent intent = started(MainGuideActivity.class);
        assertTrue(intent.getBooleanExtra("extra_modify_plan", false));
    }

    @Test
    public void aFailedModifyShowsItsMessageAndTheScreenStaysToTryAgain() {
        ModifyPlanActivity activity = Robolectric.buildActivity(ModifyPlanActivity.class).setup().get();
        View intensity = rows(activity).get(0);
        intensity.findViewById(R.id.add_intensity_image).performClick();
        // The token "expired" makes the submit fail with the login toast, and the server's
        // intensity stays at 0.
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "expired");
        activity.findViewById(R.id.modify_plan_button).performClick();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, user.profile.get("intensity").getAsInt());

        // Signing in again restores a working token; the same screen, still raised by one, submits
        // 0 + 1 = 1.
        TestSupport.signIn(user);
        activity.findViewById(R.id.modify_plan_button).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.profile.get("intensity").getAsInt());
    }
}
