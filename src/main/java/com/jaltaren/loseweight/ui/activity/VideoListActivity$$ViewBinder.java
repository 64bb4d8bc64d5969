/*
 * Finds the required view with id video_list_layout in the source, casts it to the type of the
 * activity's videoListLayout field and assigns it; unbind sets that field back to null.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class VideoListActivity$$ViewBinder<T extends VideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_list_layout, "field 'videoListLayout'");
    target.videoListLayout = finder.castView(view, R.id.video_list_layout, "field 'videoListLayout'");
  }

  @Override public void unbind(T target) {
    target.videoListLayout = null;
  }
}
