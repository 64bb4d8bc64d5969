/*
 * Assigns PushSettingActivity's four @Bind fields from its layout in bind, which ButterKnife.bind
 * in onCreate runs; unbind sets the same four fields back to null.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.rey.material.widget.Switch;

public class PushSettingActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.setting.PushSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toggle_button, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.toggle_button, "field 'toggleButton'");
    view = finder.findRequiredView(source, R.id.push_time_layout, "field 'timeLayout'");
    // timeLayout is declared as a plain View, so the found view is stored directly without
    // castView.
    target.timeLayout = view;
    view = finder.findRequiredView(source, R.id.push_time, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.push_time, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.tool_bar_back_image, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.tool_bar_back_image, "field 'backButton'");
  }

  @Override
  public void unbind(T target) {
    target.toggleButton = null;
    target.timeLayout = null;
    target.timeTextView = null;
    target.backButton = null;
  }
}
