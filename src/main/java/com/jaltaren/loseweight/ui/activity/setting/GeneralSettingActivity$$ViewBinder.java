/*
 * Connects GeneralSettingActivity's four annotated fields to their layout views. bind looks up
 * each id in the source and casts the view into its field; unbind nulls the same four fields so
 * the activity stops referencing its views.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class GeneralSettingActivity$$ViewBinder<T extends GeneralSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is missing, so
    // the layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.setting_clean_cache_num, "field 'cacheNumView'");
    target.cacheNumView = finder.castView(view, R.id.setting_clean_cache_num, "field 'cacheNumView'");
    view = finder.findRequiredView(source, R.id.setting_download_source_num, "field 'downloadNumView'");
    target.downloadNumView = finder.castView(view, R.id.setting_download_source_num, "field 'downloadNumView'");
    view = finder.findRequiredView(source, R.id.setting_delete_source_num, "field 'deleteNumView'");
    target.deleteNumView = finder.castView(view, R.id.setting_delete_source_num, "field 'deleteNumView'");
    view = finder.findRequiredView(source, R.id.setting_download_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.setting_download_progress_bar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.cacheNumView = null;
    target.downloadNumView = null;
    target.deleteNumView = null;
    target.progressBar = null;
  }
}
