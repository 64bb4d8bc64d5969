/*
 * Connects each view field of a TrainerActivity to its view in the inflated layout, and clears
 * those fields again. bind looks up every id through the Finder, which fails when a required view
 * is missing. Where the field is narrower than View, it casts the view to that type, then stores
 * it on the target. For the pause, resume and two skip controls it also installs debouncing click
 * listeners that forward the clicked view to the target's pause or preview method. unbind nulls
 * the same fields so the activity no longer holds the views.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaltaren.loseweight.R;

public class TrainerActivity$$ViewBinder<T extends TrainerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings are used only in the error message when a lookup or cast fails, so
   * they must name the field being bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_trainer_clock, "field 'mTvClockView'");
    target.mTvClockView = finder.castView(view, R.id.tv_trainer_clock, "field 'mTvClockView'");
    view = finder.findRequiredView(source, R.id.tv_trainer_action, "field 'mTvActionName'");
    target.mTvActionName = finder.castView(view, R.id.tv_trainer_action, "field 'mTvActionName'");
    view = finder.findRequiredView(source, R.id.trainer_action_video_button, "field 'mActionVideoButton'");
    target.mActionVideoButton = finder.castView(view, R.id.trainer_action_video_button, "field 'mActionVideoButton'");
    view = finder.findRequiredView(source, R.id.tv_trainer_next_action, "field 'mTvNextAction'");
    target.mTvNextAction = finder.castView(view, R.id.tv_trainer_next_action, "field 'mTvNextAction'");
    view = finder.findRequiredView(source, R.id.tv_trainer_next_action_pause, "field 'mTvNextActionPause'");
    target.mTvNextActionPause = finder.castView(view, R.id.tv_trainer_next_action_pause, "field 'mTvNextActionPause'");
    view = finder.findRequiredView(source, R.id.tv_trainer_counter, "field 'mTvTrainCounter'");
    target.mTvTrainCounter = finder.castView(view, R.id.tv_trainer_counter, "field 'mTvTrainCounter'");
    view = finder.findRequiredView(source, R.id.tv_trainer_unit, "field 'mTvUnit'");
    target.mTvUnit = finder.castView(view, R.id.tv_trainer_unit, "field 'mTvUnit'");
    view = finder.findRequiredView(source, R.id.trainer_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.trainer_progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_trainer_max_progress, "field 'mTvDuration'");
    target.mTvDuration = finder.castView(view, R.id.tv_trainer_max_progress, "field 'mTvDuration'");
    view = finder.findRequiredView(source, R.id.trainer_pause_layout, "field 'mPauseLayout'");
    // The pause layout, the pause and resume controls, the two skip buttons and the video cover
    // are stored as plain View, so no cast is needed for them.
    target.mPauseLayout = view;
    view = finder.findRequiredView(source, R.id.ct_trainer_pause, "field 'mPauseView' and method 'pause'");
    target.mPauseView = view;
    // The pause and resume controls both call the same pause(View); the target tells them apart
    // only by comparing the passed view with mPauseView, which is stored just above.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.pause(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ct_trainer_resume, "field 'mResumeView' and method 'pause'");
    target.mResumeView = view;
    // The resume listener also calls pause(View); any view other than mPauseView takes the resume
    // branch there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.pause(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_trainer_preview_backward, "field 'mPreviewBackward' and method 'preview'");
    target.mPreviewBackward = view;
    // The backward and forward buttons both call preview(View), which picks the direction by
    // comparing the clicked view with mPreviewForward.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.preview(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_trainer_preview_forward, "field 'mPreviewForward' and method 'preview'");
    target.mPreviewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.preview(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_trainer_view, "field 'mVideoCoverView'");
    target.mVideoCoverView = view;
    view = finder.findRequiredView(source, R.id.iv_trainer_video, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.iv_trainer_video, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.iv_trainer_preview, "field 'mActionPreview'");
    target.mActionPreview = finder.castView(view, R.id.iv_trainer_preview, "field 'mActionPreview'");
    view = finder.findRequiredView(source, R.id.tv_trainer_action_pause, "field 'mTvPauseActionName'");
    target.mTvPauseActionName = finder.castView(view, R.id.tv_trainer_action_pause, "field 'mTvPauseActionName'");
  }

  /**
   * Clears exactly the fields assigned in bind; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mTvClockView = null;
    target.mTvActionName = null;
    target.mActionVideoButton = null;
    target.mTvNextAction = null;
    target.mTvNextActionPause = null;
    target.mTvTrainCounter = null;
    target.mTvUnit = null;
    target.mProgressBar = null;
    target.mTvDuration = null;
    target.mPauseLayout = null;
    target.mPauseView = null;
    target.mResumeView = null;
    target.mPreviewBackward = null;
    target.mPreviewForward = null;
    target.mVideoCoverView = null;
    target.mVideoView = null;
    target.mActionPreview = null;
    target.mTvPauseActionName = null;
  }
}
