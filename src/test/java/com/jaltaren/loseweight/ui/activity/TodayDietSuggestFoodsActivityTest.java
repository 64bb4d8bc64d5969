/*
 * Tests the suggested-foods screen, which shows one tab per meal with a DietSuggestFoodFragment
 * page each. Each page row is a food type with a suggested food, its weight and a list of
 * replacements. A row's info image starts FoodInfoActivity for that type's key, and the title
 * bar's right button starts the advice screen. The first test follows both paths and checks the
 * food info rows. The second destroys a suggest screen and an info screen while holding the Diet
 * class lock, then checks that neither takes its late reply once a new info screen has loaded.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.row;
import static com.jaltaren.loseweight.TestSupport.signIn;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.fragment.diet.DietSuggestFoodFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.Accounts;
import stub.Diet;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TodayDietSuggestFoodsActivityTest {

    /**
     * Finds the page fragment whose "extra_arg_index" argument equals index and whose view exists,
     * returning its row container, or null until such a page is built.
     */
    private static LinearLayout page(TodayDietSuggestFoodsActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DietSuggestFoodFragment && f.getView() != null
                    && f.getArguments().getInt("extra_arg_index") == index) {
                return f.getView().findViewById(R.id.diet_suggest_food_container);
            }
        }
        return null;
    }

    @Test
    public void oneTabPerMealItsFoodsOpenTheirDetailsAndTheAdviceHasItsPage() {
        Accounts.User user = new Accounts.User();
        user.profile = StubServer.GSON.fromJson("{\"weight\":60,\"height\":1.6}", JsonObject.class);
        signIn(user);
        final TodayDietSuggestFoodsActivity suggest =
                Robolectric.buildActivity(TodayDietSuggestFoodsActivity.class).setup().get();
        final TabLayout tabs = suggest.findViewById(R.id.diet_suggest_tab_layout);
        // The tabs and the first page's view appear asynchronously, so both are polled for.
        waitUntil(() -> tabs.getTabCount() == 3 && page(suggest, 0) != null);
        assertEquals("早餐", tabs.getTabAt(0).getText());
        assertEquals("晚餐", tabs.getTabAt(2).getText());
        assertEquals("推荐食物", text(suggest, R.id.title_bar_title));

        LinearLayout rows = page(suggest, 0);
        // Breakfast has five rows; only the last shows its footer, so row 0's footer is gone and
        // row 4's is visible.
        assertEquals(5, rows.getChildCount());
        View staple = rows.getChildAt(0);
        assertEquals("主食", text(staple, R.id.suggest_food_type));
        assertEquals("米饭", text(staple, R.id.suggest_food_name));
        // The gram figure depends on the profile, so only its form "(N克)" is checked.
        assertTrue(text(staple, R.id.suggest_food_weight).matches("\\(\\d+克\\)"));
        assertEquals(View.GONE, staple.findViewById(R.id.suggest_food_footer).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(4).findViewById(R.id.suggest_food_footer).getVisibility());
        RecyclerView others = staple.findViewById(R.id.replace_food_list);
        assertEquals(7, others.getAdapter().getItemCount());
        assertEquals("馒头", text(row(others, 0), R.id.food_item_name));

        staple.findViewById(R.id.suggest_food_info_image).performClick();
        // getNextStartedActivity removes this intent from the queue, so the later call picks up
        // the advice intent.
        Intent info = shadowOf(suggest).getNextStartedActivity();
        // The extra carries the food type key, not a food name.
        assertEquals("staple", info.getStringExtra("extra_food_info"));
        FoodInfoActivity foodInfo = Robolectric.buildActivity(FoodInfoActivity.class, info).setup().get();
        final LinearLayout foods = foodInfo.findViewById(R.id.food_info_layout);
        // Eight food rows mark the info as loaded; the divider shows on the first row and is gone
        // on the last.
        waitUntil(() -> foods.getChildCount() == 8);
        assertEquals("主食怎么选", text(foodInfo, R.id.title_bar_title));
        assertEquals("米饭", text(foods.getChildAt(0), R.id.food_name));
        // The description gives energy and nutrients per 100 grams.
        assertEquals("每100克：热量116大卡，蛋白质2.6克，脂肪0.3克，碳水化合物25.9克",
                text(foods.getChildAt(0), R.id.food_describe));
        assertEquals(View.VISIBLE, foods.getChildAt(0).findViewById(R.id.divider_line).getVisibility());
        assertEquals(View.GONE, foods.getChildAt(7).findViewById(R.id.divider_line).getVisibility());

        suggest.findViewById(R.id.title_bar_right).performClick();
        Intent adviceIntent = shadowOf(suggest).getNextStartedActivity();
        TodayDietSuggestActivity advice = Robolectric.buildActivity(TodayDietSuggestActivity.class, adviceIntent)
                .setup().get();
        assertEquals("饮食建议", text(advice, R.id.title_bar_title));
    }

    @Test
    public void screensLeftBeforeTheirRepliesTakeNone() {
        signIn(new Accounts.User());
        Intent staple = new Intent(RuntimeEnvironment.getApplication(), FoodInfoActivity.class)
                .putExtra("extra_food_info", "staple");
        ActivityController<TodayDietSuggestFoodsActivity> suggest = Robolectric.buildActivity(TodayDietSuggestFoodsActivity.class);
        ActivityController<FoodInfoActivity> info = Robolectric.buildActivity(FoodInfoActivity.class, staple);
        // Both screens go through setup and destroy while the Diet lock is held, so their replies
        // can only arrive after they are gone.
        synchronized (Diet.class) {
            suggest.setup().pause().stop().destroy();
            info.setup().pause().stop().destroy();
        }
        final FoodInfoActivity again = Robolectric.buildActivity(FoodInfoActivity.class, staple).setup().get();
        // A third info screen getting its title shows the held replies have been sent.
        waitUntil(() -> "主食怎么选".equals(text(again, R.id.title_bar_title)));
        assertNull(suggest.get().getFood(0));
        // The destroyed info screen's title stays empty, so its reply was not applied.
        assertEquals("", text(info.get(), R.id.title_bar_title));
    }
}
