/*
 * Binds and clears the single LinearLayout field of a FoodInfoActivity. bind fails with the quoted
 * field description if food_info_layout is not in the layout.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class FoodInfoActivity$$ViewBinder<T extends FoodInfoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.food_info_layout, "field 'foodInfoLayout'");
    target.foodInfoLayout = finder.castView(view, R.id.food_info_layout, "field 'foodInfoLayout'");
  }

  @Override public void unbind(T target) {
    target.foodInfoLayout = null;
  }
}
