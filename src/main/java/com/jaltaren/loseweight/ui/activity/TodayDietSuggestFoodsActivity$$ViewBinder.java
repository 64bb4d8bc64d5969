/*
 * Binds the three views of the suggested-foods screen to its package-visible fields by resource
 * id, and clears those fields again on unbind.
 */
package com.jaltaren.loseweight.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.widget.ShapeIndicatorView;

public class TodayDietSuggestFoodsActivity$$ViewBinder<T extends TodayDietSuggestFoodsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * ButterKnife's findRequiredView fails when an id is absent from the inflated layout, so bind
     * must run after setContentView; the quoted string names the field in that error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.diet_suggest_tab_layout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.diet_suggest_tab_layout, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.diet_suggest_shape_indicator, "field 'mShapeIndicator'");
        target.mShapeIndicator = finder.castView(view, R.id.diet_suggest_shape_indicator, "field 'mShapeIndicator'");
        view = finder.findRequiredView(source, R.id.diet_suggest_view_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.diet_suggest_view_pager, "field 'mViewPager'");
    }

    /**
     * Nulling the fields drops the view references, so any later use of them in the target sees
     * null.
     */
    @Override public void unbind(T target) {
        target.mTabLayout = null;
        target.mShapeIndicator = null;
        target.mViewPager = null;
    }
}
