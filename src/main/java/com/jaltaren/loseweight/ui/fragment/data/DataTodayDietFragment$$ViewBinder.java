/*
 * Binds the two view fields of DataTodayDietFragment to views in its inflated layout, and clears
 * them again on unbind; ButterKnife.bind and ButterKnife.unbind in that fragment drive these two
 * methods.
 */
package com.jaltaren.loseweight.ui.fragment.data;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jaltaren.loseweight.R;

public class DataTodayDietFragment$$ViewBinder<T extends DataTodayDietFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // If the id is absent, findRequiredView fails with the quoted field description, so the layout
    // must contain both ids; castView then converts each view to the field's declared type.
    view = finder.findRequiredView(source, R.id.data_today_diet_detail, "field 'dietRecyclerView'");
    target.dietRecyclerView = finder.castView(view, R.id.data_today_diet_detail, "field 'dietRecyclerView'");
    view = finder.findRequiredView(source, R.id.today_diet_progress, "field 'dietPercentTextView'");
    target.dietPercentTextView = finder.castView(view, R.id.today_diet_progress, "field 'dietPercentTextView'");
  }

  @Override public void unbind(T target) {
    target.dietRecyclerView = null;
    target.dietPercentTextView = null;
  }
}
