package com.jaltaren.loseweight.mvp.view.train;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltaren.loseweight.media.widget.LeanVideoView;
import com.jaltaren.loseweight.mvp.presenter.TrainPresenter;

/**
 * The training screen as the TrainPresenter drives it.
 */
public interface TrainerView {

    Context getContext();

    void setClockText(String time);

    void setProgress(int progress, int maxProgress);

    void setDurationText(String text);

    /**
     * The action's looping video (videoPath, with the whole video fullVideoPath behind the video
     * button), or its preview picture when preview is not null.
     */
    void showActionMedia(String fullVideoPath, String videoPath, Uri preview, boolean forceCover);

    void playVideo(String videoPath);

    LeanVideoView getVideoView();

    void setActionNames(String actionName, String nextActionName);

    /**
     * The count and its unit, the unit being the last character.
     */
    void setCounterText(CharSequence counter);

    void setTitleText(String titleText);

    void setTitle(int resId);

    void showFeedbackDialog(int count, int planType);

    void onResult(int resultCode, Intent data);

    void showConfirmDialog(String title, CharSequence message);

    void refreshPauseState(TrainPresenter presenter);

    void setForwardVisible(boolean visible);

    void setBackwardVisible(boolean visible);

    void disableControls();
}
