/*
 * Runs a training session screen. The activity inflates its layout and hands its intent extras to
 * TrainManager to obtain a TrainPresenter. It then acts as that presenter's TrainerView, drawing
 * the clock, progress, counter, action names and the action video or still image when called back.
 * Input flows the other way: the pause, resume and skip controls, back navigation and lifecycle
 * callbacks call into the presenter, then read isPaused, isPreparing or isFinished to decide which
 * overlay and control states to show. The session's result arrives through onResult, which opens
 * the check-in screen before this activity closes.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.view.train.TrainerView;
import com.jaltaren.loseweight.mvp.presenter.TrainPresenter;
import com.jaltaren.loseweight.mvp.presenter.train.TrainManager;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.media.b.PlayerSettings;
import com.jaltaren.loseweight.media.widget.LeanVideoView;
import com.jaltaren.loseweight.net.module.request.TrainCheckInfo;
import com.jaltaren.loseweight.ui.activity.base.TitleBarActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.ui.dialog.FeedbackDialog;
import com.jaltaren.loseweight.ui.widget.VideoController;
import com.jaltaren.loseweight.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every presenter call in this class assumes onCreate has already assigned mPresenter.
 */
public class TrainerActivity extends TitleBarActivity implements TrainerView {
    @Bind(R.id.tv_trainer_clock)
    TextView mTvClockView;
    @Bind(R.id.tv_trainer_action)
    TextView mTvActionName;
    @Bind(R.id.trainer_action_video_button)
    ImageView mActionVideoButton;
    @Bind(R.id.tv_trainer_next_action)
    TextView mTvNextAction;
    @Bind(R.id.tv_trainer_next_action_pause)
    TextView mTvNextActionPause;
    @Bind(R.id.tv_trainer_counter)
    TextView mTvTrainCounter;
    @Bind(R.id.tv_trainer_unit)
    TextView mTvUnit;
    @Bind(R.id.trainer_progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.tv_trainer_max_progress)
    TextView mTvDuration;
    @Bind(R.id.trainer_pause_layout)
    View mPauseLayout;
    @Bind(R.id.ct_trainer_pause)
    View mPauseView;
    @Bind(R.id.ct_trainer_resume)
    View mResumeView;
    /**
     * Handles both pause and resume clicks, and is also called from onPause with mPauseView to
     * force a pause. The overlay and control states change only if the presenter's isPaused
     * actually flipped, so a pause or resume request that the presenter ignores leaves the screen
     * as it was.
     */
    @OnClick({R.id.ct_trainer_pause, R.id.ct_trainer_resume})
    public void pause(View v) {
        if (v == mPauseView) {
            MobclickAgent.onEvent(this, "pause");
            mPresenter.pause();
            if (mPresenter.isPaused()) {
                mPauseLayout.setVisibility(View.VISIBLE);
                setControlsEnabled(false);
            }
        } else {
            mPresenter.resume();
            if (!mPresenter.isPaused()) {
                mPauseLayout.setVisibility(View.GONE);
                setControlsEnabled(true);
            }
        }
    }
    @Bind(R.id.ib_trainer_preview_backward)
    View mPreviewBackward;
    @Bind(R.id.ib_trainer_preview_forward)
    View mPreviewForward;

    /**
     * Maps the two skip buttons to the presenter's step methods by comparing the clicked view with
     * mPreviewForward; each branch logs an analytics event before moving.
     */
    @OnClick({R.id.ib_trainer_preview_forward, R.id.ib_trainer_preview_backward})
    public void preview(View v) {
        if (v == mPreviewForward) {
            MobclickAgent.onEvent(this, "previous");
            mPresenter.toPrevious();
        } else {
            MobclickAgent.onEvent(this, "next");
            mPresenter.toNext();
        }
    }

    /**
     * Chooses among three exits. In exam mode it only asks for confirmation. If the presenter
     * reports that the session can be completed, it records the train time and completes, and the
     * outcome comes back through onResult. Otherwise it pauses first and then asks. Always returns
     * true.
     */
    @Override
    protected boolean onNavigateBack() {
        MobclickAgent.onEvent(this, "exitTrainer");
        if (TrainManager.getMode() == TrainManager.TrainMode.EXAM) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
            dialog.setTitle(getString(R.string.dialog_title_notice));
            dialog.setMessage(R.string.str_exit_trainer_message, true);
            dialog.setPositiveButton(R.string.str_exit_trainer_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setNegativeButton(R.string.str_exit_trainer_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (mPresenter.canComplete()) {
            // trainTime is captured before complete() is called; onResult reads the presenter's
            // time again on success and overwrites it.
            trainTime = mPresenter.getTrainTime();
            mPresenter.complete();
        } else {
            // Pausing before the dialog means that dismissing it with the non-finishing button
            // leaves the session paused, with the overlay up, until resume is tapped.
            mPresenter.pause();
            if (mPresenter.isPaused()) {
                mPauseLayout.setVisibility(View.VISIBLE);
                setControlsEnabled(false);
            }
            final ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
            dialog.setTitle(getString(R.string.dialog_title_notice));
            dialog.setMessage(R.string.str_exit_trainer_message, true);
            dialog.setPositiveButton(R.string.str_exit_trainer_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setNegativeButton(R.string.str_exit_trainer_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return true;
    }


    @Bind(R.id.iv_trainer_view)
    View mVideoCoverView;
    @Bind(R.id.iv_trainer_video)
    LeanVideoView mVideoView;
    @Bind(R.id.iv_trainer_preview)
    SimpleDraweeView mActionPreview;
    @Bind(R.id.tv_trainer_action_pause)
    TextView mTvPauseActionName;

    private TrainPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // The volume keys then adjust the media stream, which carries the action video's sound.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_trainer);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // The player type here is the Android one, while VideoActivity uses ijk. The inline loop and
        // the full-screen player are configured differently.
        mVideoView.getSettings().setPlayerType(PlayerSettings.PLAYER_ANDROID);
        // The controller is attached but kept invisible, so the inline video shows no playback
        // controls.
        VideoController controller = new VideoController(this);
        controller.setVisibility(View.INVISIBLE);
        mVideoView.setMediaController(controller);

        // The presenter is built from the intent extras, which onResult later reads again for
        // extra_day; initialTrainTime takes the presenter's time value right after start().
        mPresenter = TrainManager.createPresenter(this, getIntent().getExtras());
        mPresenter.start();
        initialTrainTime = mPresenter.getTrainTime();
    }

    @Override
    protected void applyTitle(TextView titleView) {
        super.applyTitle(titleView);
        setNavigationIcon(R.mipmap.ic_close);
    }

    @Override
    public void setClockText(String time) {
        mTvClockView.setText(time);
    }

    @Override
    public void setProgress(int progress, int maxProgress) {
        // The max is set before the progress because ProgressBar clamps the progress to the
        // current max; in the reverse order, a value above the old max would be cut.
        mProgressBar.setMax(maxProgress);
        mProgressBar.setProgress(progress);
    }

    @Override
    public void setDurationText(String text) {
        mTvDuration.setText(text);
    }

    @Override
    public void showActionMedia(final String fullVideoPath, String videoPath, Uri preview, boolean forceCover) {
        if (preview == null) {
            if (TextUtils.isEmpty(videoPath) && mVideoView.isVideoPlaying()) {
                mVideoView.seekToPosition(0);
            } else if (!TextUtils.isEmpty(videoPath)){
                // The cover is raised when forced or when nothing is playing yet, so it hides the
                // video surface until the new clip is prepared.
                if (forceCover || !mVideoView.isVideoPlaying()) {
                    mVideoCoverView.setVisibility(View.VISIBLE);
                }
                mActionPreview.setVisibility(View.GONE);
                mVideoView.setVideoPath(videoPath);
                mVideoView.startVideo();
                // Once the clip is prepared, it is set to loop. The cover is swapped for the video
                // only when the presenter is not preparing; while it is preparing, the cover stays
                // up.
                mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        mp.setLooping(true);
                        if (!mPresenter.isPreparing()) {
                            mVideoView.setVisibility(View.VISIBLE);
                            mVideoCoverView.setVisibility(View.GONE);
                        }
                    }
                });
                // The listener is replaced for each new video path, so the button opens the full
                // clip matching the action now shown in VideoActivity.
                mActionVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TrainerActivity.this, VideoActivity.class);
                        intent.putExtra("video_path", fullVideoPath);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // Releasing the player stops the looping clip before it is hidden behind the still
            // image.
            mVideoView.releasePlayer(true);
            mVideoView.setVisibility(View.GONE);
            mVideoCoverView.setVisibility(View.GONE);
            mActionPreview.setVisibility(View.VISIBLE);
            mActionPreview.setImageURI(preview);
        }
    }

    @Override
    public void playVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            mVideoView.setVideoPath(videoPath);
            mVideoView.startVideo();
        }
    }

    @Override
    public LeanVideoView getVideoView() {
        return mVideoView;
    }


    @Override
    public void setActionNames(String actionName, String nextActionName) {
        mTvActionName.setText(actionName);
        mTvNextAction.setText(nextActionName);
        mTvNextActionPause.setText(nextActionName);
        mTvPauseActionName.setText(actionName);
    }

    @Override
    public void setCounterText(CharSequence counter) {
        CharSequence count = counter.subSequence(0, counter.length() -1);
        CharSequence unit = counter.subSequence(counter.length() - 1, counter.length());
        mTvUnit.setText(unit);
        mTvTrainCounter.setText(count);
    }

    @Override
    public void setTitleText(String titleText) {
        mTitleView.setText(titleText);
    }

    @Override
    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    @Override
    public void showFeedbackDialog(int dayNo, int defaultScore) {
        FeedbackDialog.create(this, dayNo, defaultScore)
                .setConfirmListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.log(TrainerActivity.class.getSimpleName(), "reportFeedback");
                        mPresenter.reportFeedback(which);
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onPause() {
        // Routes through pause(mPauseView), so leaving the screen pauses the session and shows the
        // overlay just as a tap would, but only while the presenter is not finished.
        super.onPause();
        if (!mPresenter.isFinished()) pause(mPauseView);
    }

    @Override
    protected void onResume() {
        // Tells the presenter that the view is back, passing whether it is preparing. It then
        // resumes automatically only in that preparing state, so a session paused outside
        // preparation stays paused until resume is tapped.
        super.onResume();
        mPresenter.onViewResume(mPresenter.isPreparing());
        if (!mPresenter.isFinished() && mPresenter.isPreparing()) mPresenter.resume();
    }

    /**
     * Train time taken when the session is completed from a back action; onResult overwrites it
     * from the presenter before sending it to check-in.
     */
    private int trainTime;
    /**
     * The presenter's train time read right after start() in onCreate.
     */
    private int initialTrainTime;

    @Override
    public void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            this.trainTime = mPresenter.getTrainTime();
            Intent intent = new Intent(TrainerActivity.this, TrainCheckInActivity.class);
            TrainCheckInfo checkInfo = new TrainCheckInfo();
            DayPlan dayPlan = mPresenter.getDayPlan();
            if (dayPlan != null) {
                checkInfo._id = mPresenter.getDayPlan().getIdentify();
                checkInfo.feedback = dayPlan.getFeedback();
                checkInfo.trainTime = trainTime;
                checkInfo.type = TrainManager.getType();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_train_check_info", checkInfo);
            intent.putExtras(bundle);
            intent.putExtra("extra_train_date", mPresenter.getExtras().getInt("extra_day", 0));
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void showConfirmDialog(String title, CharSequence message) {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme)
                .setMessage(message, true).setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.resume();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.resume();
            }
        });
        dialog.setDismissible(true);
        dialog.setTitle(title);
        dialog.show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void refreshPauseState(TrainPresenter presenter) {
        if (!presenter.isFinished()) {
            if (presenter.isPaused()) {
                mPauseLayout.setVisibility(View.VISIBLE);
                setControlsEnabled(false);
            } else {
                mPauseLayout.setVisibility(View.GONE);
                setControlsEnabled(true);
            }
        }
    }


    @Override
    public void setForwardVisible(boolean visible) {
        if (visible) mPreviewForward.setVisibility(View.VISIBLE);
        else mPreviewForward.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBackwardVisible(boolean visible) {
        if (visible) mPreviewBackward.setVisibility(View.VISIBLE);
        else mPreviewBackward.setVisibility(View.INVISIBLE);
    }

    @Override
    public void disableControls() {
        mPreviewBackward.setEnabled(false);
        mPreviewForward.setEnabled(false);
        mPauseView.setEnabled(false);
        mResumeView.setEnabled(false);
        mVideoView.releasePlayer(true);
    }

    /**
     * Leaves mResumeView alone, so resume stays clickable while the pause overlay is shown.
     */
    private void setControlsEnabled(boolean enabled) {
        mPreviewBackward.setEnabled(enabled);
        mPreviewForward.setEnabled(enabled);
        mPauseView.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter first, then releases the player's resources.
        mPresenter.detachView(this);
        mVideoView.releasePlayer(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoView.pauseVideo();
        mVideoCoverView.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
    }

    /**
     * Same three-way flow as onNavigateBack, but with the generic dialog button labels.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key closes the screen only through a
        // dialog button or through the presenter's result reaching onResult.
        MobclickAgent.onEvent(this, "exitTrainer");
        if (TrainManager.getMode() == TrainManager.TrainMode.EXAM) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
            dialog.setTitle(getString(R.string.dialog_title_notice));
            dialog.setMessage(R.string.str_exit_trainer_message, true);
            dialog.setPositiveButton(R.string.dialog_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setNegativeButton(R.string.dialog_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (mPresenter.canComplete()) {
            trainTime = mPresenter.getTrainTime();
            mPresenter.complete();
        } else {
            mPresenter.pause();
            if (mPresenter.isPaused()) {
                mPauseLayout.setVisibility(View.VISIBLE);
                setControlsEnabled(false);
            }
            final ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
            dialog.setTitle(getString(R.string.dialog_title_notice));
            dialog.setMessage(R.string.str_exit_trainer_message, true);
            dialog.setPositiveButton(R.string.dialog_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setNegativeButton(R.string.dialog_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
