/*
 * Drives MyPlanActivity under Robolectric against the stub server, for a signed-in user whose plan
 * state is seeded through Plans. The helpers build a group or child row straight from an
 * expandable list's adapter and read one text view from it, or click a group through its flat
 * position so that the list's own click handling runs. The first test checks the title, the day
 * count, the progress, the stages, the single-open-group behaviour of both the practice and the
 * diet lists, and the link to ModifyPlanActivity. The second checks that a plan answered late
 * reaches only the screen that is still alive.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.utils.DateUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.Accounts;
import stub.Plans;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyPlanActivityTest {

    /**
     * Read once per test instance, since JUnit makes a new instance for each test; the plan start
     * below is set relative to it.
     */
    private final int today = DateUtils.getToday();
    /**
     * A fresh stub account for each test. signIn registers it before each test, and the first test
     * also fills in its profile.
     */
    private final Accounts.User user = new Accounts.User();

    @Before
    public void signIn() {
        TestSupport.signIn(user);
    }

    /**
     * Inflates a new group view with no convert view and returns its stage title, so the row can
     * be read whether or not it is on screen.
     */
    private static String group(ExpandableListView list, int position) {
        return text(list.getExpandableListAdapter().getGroupView(position, false, null, list), R.id.plan_stage_title);
    }

    private static String child(ExpandableListView list, int group, int position) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return text(adapter.getChildView(group, position, false, null, list), R.id.plan_child_name);
    }

    /**
     * ExpandableListView click handling takes a flat position, so the group's packed position is
     * converted first; the test relies on the list toggling the group from this call alone.
     */
    private static void clickGroup(ExpandableListView list, int group) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
    }

    @Test
    public void showsTheProgressAndTheStagesOneOpenAtATimeAndOpensTheOptions() {
        user.profile = StubServer.GSON.fromJson("{\"history\":0,\"target\":0,\"shape\":0.3,\"intensity\":0,"
                + "\"weight\":65,\"height\":1.7,\"positions\":[{\"position\":2}]}", JsonObject.class);
        // The plan starts nine days before today, so today is day 10.
        Plans.state(user).start = today - 9;

        final MyPlanActivity activity = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("practice_tag") != null);
        assertEquals("我的计划", text(activity, R.id.title_bar_title));
        // stages of 1, 2, 4 and 2 weeks, as the plan report gives them; the tenth day
        assertEquals("第10天，共63天", text(activity, R.id.my_plan_progress_text_describe));
        // The percentage is read only after two seconds of main-looper time have run. Ten of 63
        // days is 15.87 percent, and the expected text is 15%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("15%", text(activity, R.id.my_plan_progress));
        // The practice tab is the one shown, and its item is disabled.
        assertFalse(activity.findViewById(R.id.my_plan_practice_item).isEnabled());

        Fragment practice = activity.getSupportFragmentManager().findFragmentByTag("practice_tag");
        ExpandableListView stages = practice.getView().findViewById(R.id.plan_practice_expandable_list);
        assertEquals(4, stages.getExpandableListAdapter().getGroupCount());
        assertEquals("体能测试", group(stages, 0));
        assertEquals("燃脂期", group(stages, 2));
        // the fitness test's stage lists the exam, the others the chosen part's training
        assertEquals("体能测试", child(stages, 0, 0));
        ExpandableListAdapter adapter = stages.getExpandableListAdapter();
        assertEquals("跪姿俯卧撑1组×16次、卷腹1组×24次、徒手深蹲1组×30次",
                text(adapter.getChildView(0, 0, false, null, stages), R.id.plan_child_detail));
        assertEquals("臀部训练", child(stages, 2, 0));
        // The first group starts expanded. Opening group 2 collapses it, and clicking group 2
        // again closes group 2 as well, leaving no group open.
        assertTrue(stages.isGroupExpanded(0));
        clickGroup(stages, 2);
        assertTrue(stages.isGroupExpanded(2));
        assertFalse(stages.isGroupExpanded(0));
        clickGroup(stages, 2);
        assertFalse(stages.isGroupExpanded(2));

        activity.findViewById(R.id.my_plan_diet_item).performClick();
        // The diet fragment must both exist and be visible before its list is read.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("diet_tag") != null
                && activity.getSupportFragmentManager().findFragmentByTag("diet_tag").isVisible());
        assertTrue(practice.isHidden());
        Fragment diet = activity.getSupportFragmentManager().findFragmentByTag("diet_tag");
        ExpandableListView foods = diet.getView().findViewById(R.id.plan_diet_expandable_list);
        // Only the shape of these rows is checked (a label, a run of digits and the unit), not the
        // numbers themselves.
        assertTrue(child(foods, 0, 0).matches("建议摄入\\d+大卡"));
        assertTrue(child(foods, 0, 1).matches("早餐\\d+大卡"));
        assertTrue(foods.isGroupExpanded(0));
        clickGroup(foods, 2);
        assertTrue(foods.isGroupExpanded(2));
        assertFalse(foods.isGroupExpanded(0));

        // The title bar's right button starts ModifyPlanActivity.
        activity.findViewById(R.id.title_bar_right).performClick();
        started(ModifyPlanActivity.class);
    }

    @Test
    public void aPlanArrivingLateIsNotTakenByALeftScreenAndShowsThePracticeInPlaceOfATappedTab() {
        TestSupport.withProfile(user);
        ActivityController<MyPlanActivity> left = Robolectric.buildActivity(MyPlanActivity.class);
        final MyPlanActivity activity;
        // The whole block runs while this thread holds the Plans class monitor, so any code that
        // synchronizes on Plans.class waits until the block ends.
        synchronized (Plans.class) {
            // The first screen runs through its whole lifecycle to destroyed inside the block.
            left.setup().pause().stop().destroy();
            activity = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
            // The diet tab is tapped before the plan has been handled.
            activity.findViewById(R.id.my_plan_diet_item).performClick();
        }
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("practice_tag") != null);
        // The destroyed screen never keeps the plan.
        assertNull(left.get().getPlans());
        // The earlier tap on the diet tab did not create the diet fragment. The practice fragment
        // is shown, and the enabled states of the two tabs match it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("diet_tag"));
        assertTrue(activity.findViewById(R.id.my_plan_diet_item).isEnabled());
        assertFalse(activity.findViewById(R.id.my_plan_practice_item).isEnabled());
    }
}
