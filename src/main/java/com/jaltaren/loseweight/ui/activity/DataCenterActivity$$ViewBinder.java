/*
 * Fills the six view fields of a DataCenterActivity from its layout by id, and clears them again.
 * In bind, each field takes two calls. findRequiredView looks the id up in the source and fails
 * with the quoted field description when the id is absent. castView then casts the found view to
 * the field's type. unbind sets the same six fields back to null, so the target no longer holds
 * its views.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class DataCenterActivity$$ViewBinder<T extends DataCenterActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Runs when the activity calls ButterKnife.bind(this) after setContentView, so every id must
   * already be in the inflated layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_burn_fat, "field 'mFatView'");
    target.mFatView = finder.castView(view, R.id.tv_burn_fat, "field 'mFatView'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'mDurationView'");
    target.mDurationView = finder.castView(view, R.id.tv_duration, "field 'mDurationView'");
    view = finder.findRequiredView(source, R.id.tv_insist_date, "field 'mDayView'");
    target.mDayView = finder.castView(view, R.id.tv_insist_date, "field 'mDayView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'myTabPageIndicator'");
    target.myTabPageIndicator = finder.castView(view, R.id.indicator, "field 'myTabPageIndicator'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.selector_line, "field 'lineView'");
    target.lineView = finder.castView(view, R.id.selector_line, "field 'lineView'");
  }

  @Override public void unbind(T target) {
    target.mFatView = null;
    target.mDurationView = null;
    target.mDayView = null;
    target.myTabPageIndicator = null;
    target.viewPager = null;
    target.lineView = null;
  }
}
