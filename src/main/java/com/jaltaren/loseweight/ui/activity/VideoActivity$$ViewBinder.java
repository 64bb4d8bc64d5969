/*
 * Binds VideoActivity's single video field to R.id.vv_video, failing if the layout lacks that view
 * or the view is not a LeanVideoView, and clears the field again on unbind.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vv_video, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.vv_video, "field 'mVideoView'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
  }
}
