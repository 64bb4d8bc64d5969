package com.jaltaren.loseweight.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.core.DownloadManager;
import com.jaltaren.loseweight.db.entity.Action;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.mvp.presenter.train.TrainManager;
import com.jaltaren.loseweight.mvp.view.train.TrainerView;
import com.jaltaren.loseweight.train.model.TrainItem;
import com.jaltaren.loseweight.utils.DurationFormatter;
import com.jaltaren.loseweight.utils.UriUtils;

import java.io.File;
import java.util.List;

/**
 * Runs a training session on a one-second clock: a countdown to get ready, then each item in turn,
 * set by set (the count goes up once per length seconds until the target is reached), with the
 * item's break between its sets. The user may pause, step back and forth, and end the session once the
 * items before the stretch are behind; at the end the feedback is asked and the result handed on.
 */
public class TrainPresenter {

    /**
     * Seconds to get ready before the first item.
     */
    static final int PREPARE_SECONDS = 5;

    private static final int PREPARING = 0;
    private static final int ACTION = 1;
    private static final int BREAK = 2;
    private static final int FINISHED = 3;

    private TrainerView view;
    private final Bundle extras;
    private final DayPlan dayPlan;
    private final List<TrainItem> items;
    /**
     * The index after the last item before the stretch: from there the session can complete.
     */
    private final int mainEnd;
    private final int totalSeconds;
    private final String[] units;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private int state = PREPARING;
    private boolean paused;
    private int index;
    /**
     * The set of the item, from 0.
     */
    private int group;
    /**
     * Seconds into the countdown, the item or its break.
     */
    private int seconds;
    /**
     * Ms trained so far (the countdown does not count).
     */
    private int trainTime;
    private String videoPath;
    /**
     * When the next tick is due (uptime ms): the clock keeps to whole seconds.
     */
    private long nextTick;

    public TrainPresenter(TrainerView view, Bundle extras, DayPlan dayPlan, List<TrainItem> items, int mainEnd) {
        this.view = view;
        this.extras = extras;
        this.dayPlan = dayPlan;
        this.items = items;
        this.mainEnd = mainEnd;
        this.units = view.getContext().getResources().getStringArray(R.array.str_train_units);
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            TrainItem item = items.get(i);
            total += groups(item) * item.getTargetCount() * length(item) + (groups(item) - 1) * item.getTargetBreakTime() / 1000;
        }
        totalSeconds = total;
    }

    /**
     * Shows the first item and starts the countdown; without items the screen is closed.
     */
    public void start() {
        if (items.isEmpty()) {
            view.onResult(Activity.RESULT_CANCELED, null);
            return;
        }
        if (TrainManager.getMode() == TrainManager.TrainMode.EXAM) {
            view.setTitle(R.string.str_exam_title);
        } else {
            view.setTitleText(dayPlan.getName());
        }
        view.setDurationText(DurationFormatter.format(totalSeconds * 1000));
        showItem();
        view.setCounterText(PREPARE_SECONDS + units[1]);
        updateClock();
        scheduleTick(SystemClock.uptimeMillis() + 1000);
    }

    private void scheduleTick(long when) {
        nextTick = when;
        handler.postAtTime(tick, when);
    }

    private void onTick() {
        seconds++;
        if (state == PREPARING) {
            if (seconds >= PREPARE_SECONDS) {
                videoPath = null;
                startItem(index);
            } else {
                view.setCounterText((PREPARE_SECONDS - seconds) + units[1]);
            }
        } else if (state == ACTION) {
            trainTime += 1000;
            TrainItem item = items.get(index);
            item.setCount(Math.min(seconds / length(item), item.getTargetCount()));
            showCount(item);
            if (item.getCount() >= item.getTargetCount()) {
                endSet();
            }
        } else if (state == BREAK) {
            trainTime += 1000;
            TrainItem item = items.get(index);
            item.setBreakTime(seconds * 1000);
            int left = item.getTargetBreakTime() / 1000 - seconds;
            if (left > 0) {
                view.setCounterText(left + units[1]);
            } else {
                startSet(group + 1);
            }
        }
        updateClock();
        if (state != FINISHED) {
            scheduleTick(nextTick + 1000);
        }
    }

    /**
     * After a set: the break and the next set, or the next item after the last set.
     */
    private void endSet() {
        TrainItem item = items.get(index);
        if (group + 1 < groups(item) && item.getTargetBreakTime() >= 1000) {
            state = BREAK;
            seconds = 0;
            view.setActionNames(view.getContext().getString(R.string.str_train_break), name(index, group + 1));
            view.setCounterText(item.getTargetBreakTime() / 1000 + units[1]);
        } else if (group + 1 < groups(item)) {
            startSet(group + 1);
        } else {
            item.setFinished(true);
            if (index + 1 < items.size()) {
                startItem(index + 1);
            } else {
                finish();
            }
        }
    }

    private void startItem(int i) {
        index = i;
        items.get(i).setFinished(false);
        startSet(0);
    }

    private void startSet(int set) {
        group = set;
        state = ACTION;
        seconds = 0;
        TrainItem item = items.get(index);
        item.setCount(0);
        showItem();
        showCount(item);
    }

    private void showItem() {
        String next = group + 1 < groups(items.get(index)) ? name(index, group + 1)
                : index + 1 < items.size() ? name(index + 1, 0) : "";
        view.setActionNames(name(index, group), next);
        // the "forward" view of the screen steps back, the "backward" one on
        view.setForwardVisible(index > 0);
        view.setBackwardVisible(index + 1 < items.size());
        showMedia();
    }

    /**
     * The item's looping video when it is downloaded (the same video again is only rewound), else
     * its picture; the video button plays the whole video, downloaded or from the server.
     */
    private void showMedia() {
        Action action = items.get(index).getAction();
        File loop = DownloadManager.getFile(action.getLoopVideoUrl());
        if (loop != null && loop.exists()) {
            File full = DownloadManager.getFile(action.getVideoUrl());
            String fullPath = full != null && full.exists() ? full.getPath() : action.getVideoUrl();
            boolean same = loop.getPath().equals(videoPath);
            videoPath = loop.getPath();
            view.showActionMedia(fullPath, same ? "" : videoPath, null, !same);
        } else {
            videoPath = null;
            view.showActionMedia(action.getVideoUrl(), null, UriUtils.toUri(action.getImageUrl()), false);
        }
    }

    private void showCount(TrainItem item) {
        view.setCounterText(item.getCount() + "/" + item.getTargetCount() + units[item.getAction().getUnit()]);
    }

    private void updateClock() {
        view.setClockText(DurationFormatter.format(trainTime));
        view.setProgress(trainTime / 1000, totalSeconds);
    }

    /**
     * The item's action, with the set when it has more than one.
     */
    private String name(int i, int set) {
        TrainItem item = items.get(i);
        String name = item.getAction().getName();
        return groups(item) > 1 ? view.getContext().getString(R.string.str_train_group, name, set + 1, groups(item)) : name;
    }

    private static int length(TrainItem item) {
        return Math.max(1, item.getLength());
    }

    private static int groups(TrainItem item) {
        return Math.max(1, item.getTargetGroup());
    }

    private void finish() {
        state = FINISHED;
        handler.removeCallbacks(tick);
        view.disableControls();
        view.showFeedbackDialog(TrainManager.getMode() == TrainManager.TrainMode.EXAM ? 7 : 5, dayPlan.getType());
    }

    public void pause() {
        if (state != FINISHED && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
            view.getVideoView().pauseVideo();
        }
    }

    public void resume() {
        if (state != FINISHED && paused) {
            paused = false;
            view.getVideoView().startVideo();
            scheduleTick(SystemClock.uptimeMillis() + 1000);
            view.refreshPauseState(this);
        }
    }

    /**
     * The screen is back: its video surface is new, so the video is played again (and paused
     * again while the session is paused after the countdown).
     */
    public void onViewResume(boolean preparing) {
        if (state != FINISHED && videoPath != null) {
            view.playVideo(videoPath);
            if (paused && !preparing) {
                view.getVideoView().pauseVideo();
            }
        }
    }

    public void toPrevious() {
        if (state != FINISHED && index > 0) {
            startItem(index - 1);
        }
    }

    public void toNext() {
        if (state != FINISHED && index + 1 < items.size()) {
            startItem(index + 1);
        }
    }

    /**
     * Whether the items before the stretch are behind, so that leaving ends the session.
     */
    public boolean canComplete() {
        return state != FINISHED && state != PREPARING && index >= mainEnd;
    }

    public void complete() {
        if (canComplete()) {
            finish();
        }
    }

    /**
     * The score of the feedback dialog: kept with the day plan, and the session is over.
     */
    public void reportFeedback(int feedback) {
        dayPlan.setFeedback(feedback);
        if (view != null) {
            view.onResult(Activity.RESULT_OK, null);
        }
    }

    public void detachView(TrainerView view) {
        handler.removeCallbacks(tick);
        this.view = null;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPreparing() {
        return state == PREPARING;
    }

    public boolean isFinished() {
        return state == FINISHED;
    }

    public int getTrainTime() {
        return trainTime;
    }

    public DayPlan getDayPlan() {
        return dayPlan;
    }

    public Bundle getExtras() {
        return extras;
    }
}
