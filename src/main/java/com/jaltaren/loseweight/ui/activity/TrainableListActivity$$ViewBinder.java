/*
 * Butter Knife view binder for TrainableListActivity. bind finds the start button and the three
 * summary text views by id in the source and assigns them to the activity's fields, and unbind
 * clears those fields again.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

// Generated code from Butter Knife. Do not modify!
public class TrainableListActivity$$ViewBinder<T extends TrainableListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so a layout without one of these ids makes the finder fail. The quoted
   * field name only labels that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_train_start, "field 'mStartButton'");
    target.mStartButton = finder.castView(view, R.id.btn_train_start, "field 'mStartButton'");
    view = finder.findRequiredView(source, R.id.tv_train_duration, "field 'durationView'");
    target.durationView = finder.castView(view, R.id.tv_train_duration, "field 'durationView'");
    view = finder.findRequiredView(source, R.id.tv_train_burn_fat, "field 'fatView'");
    target.fatView = finder.castView(view, R.id.tv_train_burn_fat, "field 'fatView'");
    view = finder.findRequiredView(source, R.id.tv_train_intensity, "field 'intensityView'");
    target.intensityView = finder.castView(view, R.id.tv_train_intensity, "field 'intensityView'");
  }

  /**
   * Reached through ButterKnife.unbind in the activity's onDestroy, so the activity stops
   * referencing its views once it is destroyed.
   */
  @Override public void unbind(T target) {
    target.mStartButton = null;
    target.durationView = null;
    target.fatView = null;
    target.intensityView = null;
  }
}
