/*
 * Tests the day's diet record screen, which shows the day's target, eaten and remaining energy,
 * one block per meal, and a menu whose label and target screen depend on the user's profile. Each
 * test signs in the shared user and records meals through DietTesting. open() then builds the
 * activity and waits for its three meal blocks. With a weight and height profile the menu reads
 * "推荐食物" and opens the suggested foods; without one it reads "饮食建议" and opens the advice screen.
 * The last test destroys a screen while holding the Diet class lock and checks that the late day
 * reply is not stored on it.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.row;
import static com.jaltaren.loseweight.TestSupport.signIn;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static com.jaltaren.loseweight.ui.activity.DietTesting.checkIn;
import static com.jaltaren.loseweight.ui.activity.DietTesting.food;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetTodayDiet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.Accounts;
import stub.Diet;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TodayDietRecordActivityTest {

    /**
     * A fresh user for each test; the first test sets its profile before signing in.
     */
    private final Accounts.User user = new Accounts.User();
    private TodayDietRecordActivity record;
    private LinearLayout meals;

    private void open() {
        signIn(user);
        record = Robolectric.buildActivity(TodayDietRecordActivity.class).setup().get();
        meals = record.findViewById(R.id.today_diet_list_layout);
        // Meals load asynchronously, so three child blocks in the list layout mark the day as
        // shown.
        waitUntil(() -> meals.getChildCount() == 3);
    }

    private String shown(int id) {
        // Shown numbers are compared without surrounding whitespace.
        return text(record, id).trim();
    }

    @Test
    public void showsTheDaysEnergyAndEachMealWithItsFoodsAndTheMenuOpensTheSuggestedFoods() {
        // A weight and height profile gives a computed target; the second test signs in without
        // one.
        user.profile = StubServer.GSON.fromJson("{\"weight\":70,\"height\":1.7,\"target\":0}", JsonObject.class);
        signIn(user);
        // a bowl of rice (150 g, 174 kcal) and two eggs (100 g, 144 kcal)
        checkIn("lunch", food("f01", 1, 1), food("f09", 2, 1));
        open();

        GetTodayDiet diet = record.getTodayDiet();
        // The target comes from the loaded diet, so the test fixes only its floor of 1200.
        int target = (int) diet.shouldEaten;
        assertTrue(target >= 1200);
        assertEquals(String.valueOf(target), shown(R.id.today_target_energy));
        assertEquals("318", shown(R.id.today_energy));
        // The rest is target minus eaten, e.g. 1500 − 318 shows "1500" less 318, "1182".
        assertEquals(String.valueOf(target - 318), shown(R.id.today_diet_the_rest_energy));

        View breakfast = meals.getChildAt(0);
        assertEquals("早餐", text(breakfast, R.id.today_diet_title));
        // A meal with nothing recorded shows "打卡", and one with foods shows "修改打卡" in this mode.
        assertEquals("打卡", text(breakfast, R.id.add_food_button));
        View lunch = meals.getChildAt(1);
        assertEquals("午餐", text(lunch, R.id.today_diet_title));
        // The lunch label pairs its eaten energy with lunch's own share from meals index 1, as
        // "(318/share大卡)".
        assertEquals("(318/" + (int) diet.meals.get(1).shouldEaten + "大卡)", text(lunch, R.id.today_diet_energy));
        assertEquals("修改打卡", text(lunch, R.id.add_food_button));
        RecyclerView foods = lunch.findViewById(R.id.diet_daily_record_recycler_view);
        assertEquals(2, foods.getAdapter().getItemCount());
        assertEquals("米饭", text(row(foods, 0), R.id.food_item_name));
        // The weight field of a food row carries its energy, 174 kcal for the bowl of rice.
        assertEquals("174大卡", text(row(foods, 0), R.id.food_item_weight));
        assertEquals("鸡蛋", text(row(foods, 1), R.id.food_item_name));

        TextView menu = record.findViewById(R.id.action_menu);
        assertEquals("推荐食物", menu.getText().toString());
        menu.performClick();
        started(TodayDietSuggestFoodsActivity.class);
    }

    @Test
    public void withoutAGuidePlanTheMenuOpensTheAdviceAndEatingTooMuchShowsRedWithNothingLeft() {
        signIn(user);
        // 2000 units of f04 give 7340 kcal, more than any target, so the rest is clamped to "0"
        // instead of going negative.
        checkIn("breakfast", food("f04", 2000, 0));
        open();

        assertEquals("7340", shown(R.id.today_energy));
        assertEquals("0", shown(R.id.today_diet_the_rest_energy));
        int red = record.getResources().getColor(R.color.cl_red);
        // Going over the target turns both the eaten value and its title red.
        assertEquals(red, ((TextView) record.findViewById(R.id.today_energy)).getCurrentTextColor());
        assertEquals(red, ((TextView) record.findViewById(R.id.today_energy_title)).getCurrentTextColor());
        // Without a profile the buttons read "修改饮食" once a meal has food and "添加饮食" while it is
        // empty.
        assertEquals("修改饮食", text(meals.getChildAt(0), R.id.add_food_button));
        assertEquals("添加饮食", text(meals.getChildAt(1), R.id.add_food_button));

        TextView menu = record.findViewById(R.id.action_menu);
        assertEquals("饮食建议", menu.getText().toString());
        menu.performClick();
        started(TodayDietSuggestActivity.class);
    }

    @Test
    public void aDayArrivingAfterTheScreenWasLeftIsNotTaken() {
        signIn(user);
        ActivityController<TodayDietRecordActivity> left = Robolectric.buildActivity(TodayDietRecordActivity.class);
        // While the Diet lock is held, the first screen is set up and fully destroyed before its
        // day reply can come.
        synchronized (Diet.class) {
            left.setup().pause().stop().destroy();
        }
        // A second screen that finishes loading shows that the held reply has gone through.
        open();
        assertNull(left.get().getTodayDiet());
    }
}
