/*
 * Copies each view in HomeFragment's layout into the matching field of the fragment, and clears
 * those fields again. bind looks up every view by id in the given source, casts it to the field's
 * type and assigns it. unbind sets the same eight fields to null, so it has to cover every field
 * that bind sets.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.widget.ShapeIndicatorView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required. When the id is missing from source, or the view has the wrong type,
   * the finder fails with the quoted field text in its message, so a layout change shows up here
   * at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.shape_indicator, "field 'mShapeIndicator'");
    target.mShapeIndicator = finder.castView(view, R.id.shape_indicator, "field 'mShapeIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'mDurationView'");
    target.mDurationView = finder.castView(view, R.id.tv_duration, "field 'mDurationView'");
    view = finder.findRequiredView(source, R.id.tv_burn_fat, "field 'mBurnFatView'");
    target.mBurnFatView = finder.castView(view, R.id.tv_burn_fat, "field 'mBurnFatView'");
    view = finder.findRequiredView(source, R.id.tv_add_up_day, "field 'mDaysView'");
    target.mDaysView = finder.castView(view, R.id.tv_add_up_day, "field 'mDaysView'");
    view = finder.findRequiredView(source, R.id.fragment_home_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.fragment_home_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
  }

  /**
   * Nulling the fields lets the fragment drop its views once they are destroyed; any code that
   * reads them afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mShapeIndicator = null;
    target.mViewPager = null;
    target.mDurationView = null;
    target.mBurnFatView = null;
    target.mDaysView = null;
    target.titleTextView = null;
    target.mRefreshLayout = null;
  }
}
