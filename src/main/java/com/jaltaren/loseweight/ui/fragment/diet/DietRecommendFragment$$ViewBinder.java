/*
 * Binds the switch icon, template item view, meal container and detail text of
 * DietRecommendFragment to their layout ids, and sets all four fields to null on unbind.
 */
package com.jaltaren.loseweight.ui.fragment.diet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jaltaren.loseweight.R;

public class DietRecommendFragment$$ViewBinder<T extends DietRecommendFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, so all four ids are required.
    view = finder.findRequiredView(source, R.id.change_fragment_to_record, "field 'switchToRecordView'");
    target.switchToRecordView = finder.castView(view, R.id.change_fragment_to_record, "field 'switchToRecordView'");
    view = finder.findRequiredView(source, R.id.item_diet_meat_layout, "field 'meatLayout'");
    // meatLayout is declared as a plain View, so it is assigned directly without castView.
    target.meatLayout = view;
    view = finder.findRequiredView(source, R.id.diet_recommend_content, "field 'mealLayout'");
    target.mealLayout = finder.castView(view, R.id.diet_recommend_content, "field 'mealLayout'");
    view = finder.findRequiredView(source, R.id.diet_detail, "field 'foodDetailTextView'");
    target.foodDetailTextView = finder.castView(view, R.id.diet_detail, "field 'foodDetailTextView'");
  }

  @Override public void unbind(T target) {
    target.switchToRecordView = null;
    target.meatLayout = null;
    target.mealLayout = null;
    target.foodDetailTextView = null;
  }
}
