package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.row;
import static com.jaltaren.loseweight.TestSupport.signIn;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static com.jaltaren.loseweight.ui.activity.DietTesting.checkIn;
import static com.jaltaren.loseweight.ui.activity.DietTesting.food;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetTodayDiet;
import com.jaltaren.loseweight.ui.dialog.RecommendDialog;
import com.jaltaren.loseweight.ui.fragment.diet.DietRecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.Accounts;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TodayDietRecordActivityTest {

    private final Accounts.User user = new Accounts.User();
    private TodayDietRecordActivity record;
    private LinearLayout meals;

    private void open() {
        signIn(user);
        record = Robolectric.buildActivity(TodayDietRecordActivity.class).setup().get();
        meals = record.findViewById(R.id.today_diet_list_layout);
        waitUntil(() -> meals.getChildCount() == 3);
    }

    private String shown(int id) {
        return text(record, id).trim();
    }

    @Test
    public void showsTheDaysEnergyAndEachMealWithItsFoodsAndTheMenuOpensTheSuggestedFoods() {
        user.profile = StubServer.GSON.fromJson("{\"weight\":70,\"height\":1.7,\"target\":0}", JsonObject.class);
        signIn(user);
        // a bowl of rice (150 g, 174 kcal) and two eggs (100 g, 144 kcal)
        checkIn("lunch", food("f01", 1, 1), food("f09", 2, 1));
        open();

        GetTodayDiet diet = record.getTodayDiet();
        int target = (int) diet.shouldEaten;
        assertTrue(target >= 1200);
        assertEquals(String.valueOf(target), shown(R.id.today_target_energy));
        assertEquals("318", shown(R.id.today_energy));
        assertEquals(String.valueOf(target - 318), shown(R.id.today_diet_the_rest_energy));

        View breakfast = meals.getChildAt(0);
        assertEquals("早餐", text(breakfast, R.id.today_diet_title));
        assertEquals("打卡", text(breakfast, R.id.add_food_button));
        View lunch = meals.getChildAt(1);
        assertEquals("午餐", text(lunch, R.id.today_diet_title));
        assertEquals("(318/" + (int) diet.meals.get(1).shouldEaten + "大卡)", text(lunch, R.id.today_diet_energy));
        assertEquals("修改打卡", text(lunch, R.id.add_food_button));
        RecyclerView foods = lunch.findViewById(R.id.diet_daily_record_recycler_view);
        assertEquals(2, foods.getAdapter().getItemCount());
        assertEquals("米饭", text(row(foods, 0), R.id.food_item_name));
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
        checkIn("breakfast", food("f04", 2000, 0));
        open();

        assertEquals("7340", shown(R.id.today_energy));
        assertEquals("0", shown(R.id.today_diet_the_rest_energy));
        int red = record.getResources().getColor(R.color.cl_red);
        assertEquals(red, ((TextView) record.findViewById(R.id.today_energy)).getCurrentTextColor());
        assertEquals(red, ((TextView) record.findViewById(R.id.today_energy_title)).getCurrentTextColor());
        assertEquals("修改饮食", text(meals.getChildAt(0), R.id.add_food_button));
        assertEquals("添加饮食", text(meals.getChildAt(1), R.id.add_food_button));

        TextView menu = record.findViewById(R.id.action_menu);
        assertEquals("饮食建议", menu.getText().toString());
        menu.performClick();
        started(TodayDietSuggestActivity.class);
    }

    @Test
    public void theRecommendedMealShowsItsFoodsAndChoosingOneShowsWhatCanBeEaten() {
        open();
        DietRecommendFragment fragment = new DietRecommendFragment();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        fragment.setArguments(args);
        record.getSupportFragmentManager().beginTransaction().add(R.id.today_diet_list_layout, fragment).commitNow();

        View view = fragment.getView();
        GetTodayDiet.MealsEntity lunch = record.getTodayDiet().meals.get(1);
        assertTrue(text(view, R.id.diet_detail).endsWith(lunch.detail));
        LinearLayout content = view.findViewById(R.id.diet_recommend_content);
        assertEquals(View.GONE, view.findViewById(R.id.item_diet_meat_layout).getVisibility());
        assertEquals(1 + lunch.menu.size(), content.getChildCount());
        View eggs = content.getChildAt(2);
        assertEquals("鸡蛋", text(eggs, R.id.first_type_name));
        assertEquals(lunch.menu.get(1).weight, text(eggs, R.id.first_type_weight));

        eggs.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        RecommendDialog dialog = (RecommendDialog) ShadowDialog.getLatestDialog();
        LinearLayout list = dialog.findViewById(R.id.recommend_list);
        assertEquals(6, list.getChildCount());
        assertEquals("鸡蛋", text(list.getChildAt(0), R.id.recommend_name));
        assertEquals("约" + lunch.menu.get(1).weight + "克，" + Math.round(lunch.shouldEaten * 0.25) + "大卡",
                text(list.getChildAt(0), R.id.recommend_desc));
        assertEquals("虾仁", text(list.getChildAt(5), R.id.recommend_name));
        dialog.findViewById(R.id.recommend_close).performClick();
        assertTrue(!dialog.isShowing());
    }
}
