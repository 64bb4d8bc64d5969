/*
 * Tests the day-data screen, which shows a day's practice and diet as two fragments found by the
 * tags "today_data_practice" and "today_data_diet". The first test records a practice session
 * through ApiClient and a breakfast through DietTesting. It then opens the screen with the day and
 * the train id as extras, reads the practice rows, switches tabs both ways and checks which tab is
 * enabled and which fragment is hidden. The second test recreates the screen twice while holding
 * the Plans class lock, then checks that the dropped instance got no train and that the live one
 * holds a single fragment.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.request.TrainCheckInfo;
import com.jaltaren.loseweight.net.module.response.GetDietCheckIn;
import com.jaltaren.loseweight.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.Accounts;
import stub.Plans;

@RunWith(RobolectricTestRunner.class)
public class TodayDataActivityTest {

    /**
     * This is read once per test instance and used both as the day extra and inside the
     * "userId-day" train id.
     */
    private final int today = DateUtils.getToday();

    /** The texts of a list's row: the row's text views joined by "|". */
    private static String row(RecyclerView list, int position, int... ids) {
        // Each call creates and binds a fresh holder of view type 0, so a row can be read without
        // laying out the list; the holder is never attached to it.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The separator goes only before the second and later texts, so name, count and finish
            // give "原地踏步|1组|已完成".
            texts.append(texts.length() == 0 ? "" : "|").append(text(holder.itemView, id));
        }
        return texts.toString();
    }

    @Test
    public void showsTheDaysPracticeAndItsDietOnTheOtherTab() {
        // the day recorded as the app checks it in: a session left in its 40 s stretch, and a breakfast
        Accounts.User user = TrainingTesting.signInWithPlans();
        TrainCheckInfo session = new TrainCheckInfo();
        // This is the same id passed as "today_data_train_id" below, which ties the opened screen
        // to this session.
        session._id = user.id + "-" + today;
        session.type = 4;
        // The times are in milliseconds: the day's target time minus 40000.
        session.trainTime = DayPlanManager.getInstance().getDayPlan(today).getTargetTime() - 40000;
        // Blocking on the first reply makes sure the check-in is stored before the screen opens.
        assertTrue(ApiClient.getInstance().postTrainCheckIn(today, session).toBlocking().first().isSuccess());
        GetDietCheckIn.FoodsEntity rice = DietTesting.food("f01", 1, 1);
        rice.weightStr = "碗";
        GetDietCheckIn.FoodsEntity egg = DietTesting.food("f09", 50, 0);
        egg.weightStr = "克";
        DietTesting.checkIn("breakfast", rice, egg);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayDataActivity.class)
                .putExtra("today_date", today).putExtra("today_data_train_id", user.id + "-" + today);
        final TodayDataActivity activity = Robolectric.buildActivity(TodayDataActivity.class, intent).setup().get();
        // The practice fragment is added asynchronously, so the test polls until the manager holds
        // it.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("today_data_practice") != null);
        View practiceTab = activity.findViewById(R.id.data_today_practice_title);
        View dietTab = activity.findViewById(R.id.data_today_diet_title);
        // The selected tab's title is disabled and the other one stays clickable.
        assertFalse(practiceTab.isEnabled());
        assertTrue(dietTab.isEnabled());
        Fragment practice = activity.getSupportFragmentManager().findFragmentByTag("today_data_practice");
        assertEquals("完成度 66%", text(practice.getView(), R.id.today_practice_progress));
        RecyclerView actions = practice.getView().findViewById(R.id.data_today_practice_detail);
        // Rows 0, 3 and 5 are sampled, and the last row is the stretch the session was left in, so
        // it reads unfinished.
        assertEquals(6, actions.getAdapter().getItemCount());
        int[] ids = {R.id.today_practice_name, R.id.today_practice_count, R.id.today_practice_finish};
        assertEquals("原地踏步|1组|已完成", row(actions, 0, ids));
        assertEquals("高抬腿|2组|已完成", row(actions, 3, ids));
        assertEquals("猫式伸展|1组|未完成", row(actions, 5, ids));

        dietTab.performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("today_data_diet") != null
                && activity.getSupportFragmentManager().findFragmentByTag("today_data_diet").isVisible());
        // Switching tabs hides the practice fragment instead of removing it, so the same instance
        // is shown again below.
        assertTrue(practice.isHidden());
        assertFalse(dietTab.isEnabled());
        assertTrue(practiceTab.isEnabled());
        Fragment diet = activity.getSupportFragmentManager().findFragmentByTag("today_data_diet");
        // 174 + 72 kcal of a day's 1200 or more
        String progress = text(diet.getView(), R.id.today_diet_progress);
        // The pattern accepts 1 to 21 percent, because the day's target is not fixed: 246 of 1200
        // kcal is 20.5%, and a larger target gives less.
        assertTrue(progress, progress.matches("完成度 ([1-9]|1\\d|2[01])%"));
        RecyclerView meals = diet.getView().findViewById(R.id.data_today_diet_detail);
        assertEquals(1, meals.getAdapter().getItemCount());
        // Each food is shown as name, two spaces, amount and unit, one per line, so rice 1 碗 and
        // egg 50 克 join with a newline.
        assertEquals("早餐|米饭  1碗\n鸡蛋  50克", row(meals, 0, R.id.today_diet_meal_name, R.id.today_diet_meal_foods));

        practiceTab.performClick();
        // Going back reshows the same practice instance that was hidden, and the diet fragment is
        // hidden in turn.
        waitUntil(() -> practice.isVisible());
        assertTrue(diet.isHidden());
    }

    @Test
    public void aScreenTurnedOnceLoadedAndAgainWhileLoadingShowsItsTabOnce() {
        Accounts.User user = TrainingTesting.signInWithPlans();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayDataActivity.class)
                .putExtra("today_date", today).putExtra("today_data_train_id", user.id + "-" + today);
        ActivityController<TodayDataActivity> day = Robolectric.buildActivity(TodayDataActivity.class, intent).setup();
        // A click listener on the diet tab is the sign used here that the first load has finished.
        waitUntil(() -> day.get().findViewById(R.id.data_today_diet_title).hasOnClickListeners());
        TodayDataActivity left;
        // While the Plans lock is held, the first recreate's instance is kept in left and the
        // second recreate destroys it before its data can arrive.
        synchronized (Plans.class) {
            day.recreate();
            left = day.get();
            day.recreate();
        }
        waitUntil(() -> day.get().findViewById(R.id.data_today_diet_title).hasOnClickListeners());
        // Draining the main looper runs any late callbacks aimed at the destroyed instance before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(left.getTrain());
        // A single fragment shows that restoring the selected tab did not add it twice.
        assertEquals(1, day.get().getSupportFragmentManager().getFragments().size());
    }
}
