/*
 * Binds six views of MyPlanActivity's layout to its package-visible fields and clears them again.
 * bind looks each view up by id in source, casts it to the field's type and assigns it to target.
 * unbind nulls the same six fields so the target stops holding the views.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.widget.CornerProgressBar;

public class MyPlanActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.MyPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: the quoted description names the field in the error raised when the
    // id is missing from the layout, so bind stops at the first absent view.
    view = finder.findRequiredView(source, R.id.my_plan_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.my_plan_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.my_plan_progress_text_describe, "field 'progressDescribeTextView'");
    target.progressDescribeTextView = finder.castView(view, R.id.my_plan_progress_text_describe, "field 'progressDescribeTextView'");
    view = finder.findRequiredView(source, R.id.my_plan_race_man, "field 'raceManImageView'");
    target.raceManImageView = finder.castView(view, R.id.my_plan_race_man, "field 'raceManImageView'");
    view = finder.findRequiredView(source, R.id.my_plan_progress, "field 'progressTextView'");
    target.progressTextView = finder.castView(view, R.id.my_plan_progress, "field 'progressTextView'");
    view = finder.findRequiredView(source, R.id.my_plan_practice_item, "field 'practiceButton'");
    target.practiceButton = finder.castView(view, R.id.my_plan_practice_item, "field 'practiceButton'");
    view = finder.findRequiredView(source, R.id.my_plan_diet_item, "field 'dietButton'");
    target.dietButton = finder.castView(view, R.id.my_plan_diet_item, "field 'dietButton'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; listeners set on these views by the activity stay
    // attached to them.
    target.progressBar = null;
    target.progressDescribeTextView = null;
    target.raceManImageView = null;
    target.progressTextView = null;
    target.practiceButton = null;
    target.dietButton = null;
  }
}
