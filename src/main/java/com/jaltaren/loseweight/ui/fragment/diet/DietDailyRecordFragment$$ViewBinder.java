/*
 * Binds the recycler view of DietDailyRecordFragment to its layout id, failing through
 * findRequiredView if the id is missing, and clears the field on unbind.
 */
package com.jaltaren.loseweight.ui.fragment.diet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jaltaren.loseweight.R;

public class DietDailyRecordFragment$$ViewBinder<T extends DietDailyRecordFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.diet_daily_record_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.diet_daily_record_recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
