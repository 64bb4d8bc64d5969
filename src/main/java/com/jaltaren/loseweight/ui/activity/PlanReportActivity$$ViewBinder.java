/*
 * Attaches the plan report activity's view fields to views looked up by ID in the given source,
 * and detaches them again. Each field is found with findRequiredView, and all but two are then
 * cast to their declared type with castView. If a view is absent or of the wrong type, ButterKnife
 * fails with the quoted field description. unbind clears the same eleven fields that bind sets, so
 * the target no longer holds the views once it is called.
 */
package com.jaltaren.loseweight.ui.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.media.widget.VideoAvatarView;

public class PlanReportActivity$$ViewBinder<T extends PlanReportActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string is passed to both the lookup and the cast, so either failure names the
   * field involved. Fields must be declared non-private in the activity so this class can assign
   * them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.bmiTextView = finder.castView(finder.findRequiredView(source, R.id.plan_report_bmi, "field 'bmiTextView'"), R.id.plan_report_bmi, "field 'bmiTextView'");
    target.bmiDescribeTextView = finder.castView(finder.findRequiredView(source, R.id.plan_report_bmi_describe, "field 'bmiDescribeTextView'"), R.id.plan_report_bmi_describe, "field 'bmiDescribeTextView'");
    target.scoreTextView = finder.castView(finder.findRequiredView(source, R.id.plan_report_shape_score, "field 'scoreTextView'"), R.id.plan_report_shape_score, "field 'scoreTextView'");
    target.scoreDescribeTextView = finder.castView(finder.findRequiredView(source, R.id.plan_report_shape_score_describe, "field 'scoreDescribeTextView'"), R.id.plan_report_shape_score_describe, "field 'scoreDescribeTextView'");
    target.weightRateTextView = finder.castView(finder.findRequiredView(source, R.id.plan_report_weight_rate, "field 'weightRateTextView'"), R.id.plan_report_weight_rate, "field 'weightRateTextView'");
    target.weightRateDescribeTextView = finder.castView(finder.findRequiredView(source, R.id.plan_report_weight_rate_describe, "field 'weightRateDescribeTextView'"), R.id.plan_report_weight_rate_describe, "field 'weightRateDescribeTextView'");
    target.itemLayout = finder.castView(finder.findRequiredView(source, R.id.plan_report_item_layout, "field 'itemLayout'"), R.id.plan_report_item_layout, "field 'itemLayout'");
    // contentLayout and totalLayout are declared as plain View, so no cast step is needed for
    // them.
    target.contentLayout = finder.findRequiredView(source, R.id.scroll_layout, "field 'contentLayout'");
    target.totalLayout = finder.findRequiredView(source, R.id.total_layout, "field 'totalLayout'");
    target.startButton = finder.castView(finder.findRequiredView(source, R.id.plan_report_button, "field 'startButton'"), R.id.plan_report_button, "field 'startButton'");
    target.mVideoAvatar = finder.castView(finder.findRequiredView(source, R.id.guide_avatar, "field 'mVideoAvatar'"), R.id.guide_avatar, "field 'mVideoAvatar'");
  }

  /**
   * After this call every bound field is null, so any code that touches them later gets a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.bmiTextView = null;
    target.bmiDescribeTextView = null;
    target.scoreTextView = null;
    target.scoreDescribeTextView = null;
    target.weightRateTextView = null;
    target.weightRateDescribeTextView = null;
    target.itemLayout = null;
    target.contentLayout = null;
    target.totalLayout = null;
    target.startButton = null;
    target.mVideoAvatar = null;
  }
}
