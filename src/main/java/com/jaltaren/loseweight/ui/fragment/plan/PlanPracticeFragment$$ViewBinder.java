/*
 * Connects a PlanPracticeFragment to the six header and list views of its layout and releases them
 * again. bind finds each id in the source with findRequiredView, whose field description is used
 * in its error message, casts the result to the field's type and assigns it. unbind nulls the same
 * six fields, so the fragment keeps no view references after its view is destroyed.
 */
package com.jaltaren.loseweight.ui.fragment.plan;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jaltaren.loseweight.R;

public class PlanPracticeFragment$$ViewBinder<T extends PlanPracticeFragment> implements ViewBinder<T> {
  /**
   * Every view here is required, so a layout missing one of these ids makes findRequiredView throw
   * instead of leaving a field null.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_header, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.view_header, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.header_diet_stage_title, "field 'headerPracticeTitle'");
    target.headerPracticeTitle = finder.castView(view, R.id.header_diet_stage_title, "field 'headerPracticeTitle'");
    view = finder.findRequiredView(source, R.id.header_diet_stage_describe, "field 'headerPracticeDescribe'");
    target.headerPracticeDescribe = finder.castView(view, R.id.header_diet_stage_describe, "field 'headerPracticeDescribe'");
    view = finder.findRequiredView(source, R.id.header_right_arrow, "field 'headerArrow'");
    target.headerArrow = finder.castView(view, R.id.header_right_arrow, "field 'headerArrow'");
    view = finder.findRequiredView(source, R.id.header_practice_stage_image, "field 'headerImageView'");
    target.headerImageView = finder.castView(view, R.id.header_practice_stage_image, "field 'headerImageView'");
    // The list is cast to the fragment's declared type, a plain ExpandableListView, so the view
    // with this id must be an ExpandableListView or a subclass.
    view = finder.findRequiredView(source, R.id.plan_practice_expandable_list, "field 'expandableListView'");
    target.expandableListView = finder.castView(view, R.id.plan_practice_expandable_list, "field 'expandableListView'");
  }

  /**
   * Clears exactly the fields bind filled, so they read null until the view is bound again.
   */
  @Override public void unbind(T target) {
    target.headerLayout = null;
    target.headerPracticeTitle = null;
    target.headerPracticeDescribe = null;
    target.headerArrow = null;
    target.headerImageView = null;
    target.expandableListView = null;
  }
}
