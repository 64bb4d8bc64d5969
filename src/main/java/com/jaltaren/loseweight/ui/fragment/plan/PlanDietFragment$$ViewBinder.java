/*
 * Connects a PlanDietFragment to the six views of its inflated layout and releases them again.
 * bind looks each id up in the source with findRequiredView, which takes a field description for
 * its error message, then casts the view to the field's declared type and stores it. unbind nulls
 * the same six fields so the fragment keeps no view references once its view is gone.
 */
package com.jaltaren.loseweight.ui.fragment.plan;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jaltaren.loseweight.R;

public class PlanDietFragment$$ViewBinder<T extends PlanDietFragment> implements ViewBinder<T> {
  /**
   * Each view is required, so a layout missing any of these ids makes findRequiredView throw
   * instead of leaving a field null; the lookups are independent of each other, so their order has
   * no effect.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_header, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.view_header, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.header_diet_stage_title, "field 'headerDietTitle'");
    target.headerDietTitle = finder.castView(view, R.id.header_diet_stage_title, "field 'headerDietTitle'");
    view = finder.findRequiredView(source, R.id.header_diet_stage_describe, "field 'headerDietDescribe'");
    target.headerDietDescribe = finder.castView(view, R.id.header_diet_stage_describe, "field 'headerDietDescribe'");
    view = finder.findRequiredView(source, R.id.header_right_arrow, "field 'headerArrow'");
    target.headerArrow = finder.castView(view, R.id.header_right_arrow, "field 'headerArrow'");
    view = finder.findRequiredView(source, R.id.plan_diet_expandable_list, "field 'expandableListView'");
    target.expandableListView = finder.castView(view, R.id.plan_diet_expandable_list, "field 'expandableListView'");
    view = finder.findRequiredView(source, R.id.header_practice_stage_image, "field 'headerImageView'");
    target.headerImageView = finder.castView(view, R.id.header_practice_stage_image, "field 'headerImageView'");
  }

  /**
   * Clears exactly the fields bind filled, so after this call every bound field reads null until
   * the next bind.
   */
  @Override public void unbind(T target) {
    target.headerLayout = null;
    target.headerDietTitle = null;
    target.headerDietDescribe = null;
    target.headerArrow = null;
    target.expandableListView = null;
    target.headerImageView = null;
  }
}
