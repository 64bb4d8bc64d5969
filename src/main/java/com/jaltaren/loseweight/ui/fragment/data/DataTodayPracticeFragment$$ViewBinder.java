/*
 * Binds the recycler view and progress text view of DataTodayPracticeFragment to their layout ids,
 * and sets both fields back to null on unbind, so the fragment must not touch them after
 * unbinding.
 */
package com.jaltaren.loseweight.ui.fragment.data;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.jaltaren.loseweight.R;

public class DataTodayPracticeFragment$$ViewBinder<T extends DataTodayPracticeFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with a message naming the quoted field, so the
    // practice layout must contain both ids.
    view = finder.findRequiredView(source, R.id.data_today_practice_detail, "field 'practiceRecyclerView'");
    target.practiceRecyclerView = finder.castView(view, R.id.data_today_practice_detail, "field 'practiceRecyclerView'");
    view = finder.findRequiredView(source, R.id.today_practice_progress, "field 'practicePercentTextView'");
    target.practicePercentTextView = finder.castView(view, R.id.today_practice_progress, "field 'practicePercentTextView'");
  }

  @Override public void unbind(T target) {
    target.practiceRecyclerView = null;
    target.practicePercentTextView = null;
  }
}
