package com.jaltaren.loseweight.ui.fragment.diet;

import com.jaltaren.loseweight.net.module.response.GetTodayDiet;

import java.util.List;

/**
 * The screen that holds the diet fragments: today's diet and its meals, by meal index.
 */
public interface DietFragmentHost {

    List<GetTodayDiet.MealsEntity.MenuEntity> getMealMenus(int mealIndex);

    List<GetTodayDiet.MealsEntity.FoodsEntity> getMealFoods(int mealIndex);

    String getMealDetail(int mealIndex);

    GetTodayDiet getTodayDiet();

    void setCurrentMealIndex(int index);
}
