/*
 * Shows one day's training plan and only lets training start once its media files are on the
 * device. onCreate reads the day, the plan type and whether training is allowed from the intent
 * extras. loadPlan then gets that day's DayPlan, sets the global TrainManager mode from the plan
 * type, fills the summary views and the list, and attaches the start button listener. A tap runs
 * startTraining, which checks today's files and all files, then either opens TrainerActivity
 * directly or offers a download dialog whose progress is drawn into the button's background. After
 * the user returns from the trainer, onResume re-fetches plans and finishes with RESULT_OK, and
 * the downloading flag keeps taps from overlapping checks and downloads.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.core.DownloadManager;
import com.jaltaren.loseweight.mvp.presenter.train.TrainManager;
import com.jaltaren.loseweight.train.model.TrainItem;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.common.ExamInfo;
import com.jaltaren.loseweight.net.module.response.PlanData;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.ui.adapter.TrainListAdapter;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.LogUtils;
import com.jaltaren.loseweight.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 具体每天的训练内容规划列表
 */
public class TrainableListActivity extends BaseLoadingActivity {

    /**
     * Indexed by the plan's intensity in showPlanInfo, so only intensities 0, 1 and 2 can be
     * displayed. Any other value throws an out-of-bounds error.
     */
    private String[] intensityLabels = {"低", "中", "高"};

    /**
     * Created on the first start tap and reused for later checks and downloads. It is released in
     * onDestroy.
     */
    private DownloadManager downloader;
    /**
     * Set before any file check or download starts and cleared when it ends or fails or the dialog
     * is cancelled; while true, taps on the start button are ignored.
     */
    boolean downloading;
    /**
     * Comes from the extra_can_train extra and only controls whether the start button is enabled.
     */
    private boolean canTrain;
    /**
     * Set when the trainer is opened, so the next onResume, after the user comes back, syncs plan
     * data once.
     */
    private boolean needSync;

    /**
     * Day index from extra_date, -1 when absent. It is used to look up the DayPlan and is passed
     * on to the trainer.
     */
    private int day;
    /**
     * Selects the branch in loadPlan: 6 loads exam info, 5 uses the plan's extra plan, and
     * anything else (default 4) uses the plan itself.
     */
    private int planType;

    /**
     * The items the start button checks before training. In exam mode it holds warm-up, exam and
     * stretch items; otherwise it is the action log of the chosen plan.
     */
    private List<? extends TrainItem> actions;

    /**
     * Set only in exam mode and forwarded to the trainer as extra_exam.
     */
    private ExamInfo examInfo;
    /**
     * Unsubscribed in onDestroy so that a late exam response is no longer delivered to this
     * activity.
     */
    private Subscription examSubscription;

    @Bind(R.id.btn_train_start) Button mStartButton;
    @Bind(R.id.tv_train_duration) TextView durationView;
    @Bind(R.id.tv_train_burn_fat) TextView fatView;
    @Bind(R.id.tv_train_intensity) TextView intensityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainable_list);
        ButterKnife.bind(this);

        canTrain = getExtra("extra_can_train", false);
        day =  getExtra("extra_date", -1);
        planType =  getExtra("extra_plan_type", 4);

        //是否可以开始训练
        mStartButton.setEnabled(canTrain);

        // Shows zeroed stats, an empty title and the lowest intensity label until the plan is
        // loaded.
        showPlanInfo("", 0, 0, 0);
        loadDayPlan();

    }

    /**
     * 显示热身、拉伸、训练动作的统计信息
     * @param name  运动名称
     * @param time  计划运动时间，单位毫秒
     * @param fat   燃脂热量
     * @param intensity  运动强度
     */
    public void showPlanInfo(String name, int time, float fat, int intensity) {
        // Sets the button background's clip level to its maximum of 10000 whenever summary stats
        // are shown.
        setProgressLevel(100L, 100L);
        final Resources resources = getResources();
        setTitle(name);
        // time is in milliseconds and is rounded up to whole minutes: 90000 ms gives 1.5 and shows
        // 2. fat is truncated, so 12.9 shows 12.
        durationView.setText(resources.getString(R.string.str_train_dialog_duration,
                (int)Math.ceil(time / 60000.0)));
        fatView.setText(resources.getString(R.string.str_train_dialog_burn_fat, (int)fat));
        intensityView.setText(resources.getString(R.string.str_train_dialog_intensity,
                intensityLabels[intensity]));
    }

    public void showPlan(DayPlan plan) {
        DayPlan target = plan;
        int intensity = plan.getIntensity();
        // For a finished plan, the title and duration come from its extra plan, while calorie and
        // intensity still come from the original plan.
        if (plan.isFinish()) {
            target = plan.getExtraPlan();
        }
        showPlanInfo(target.getName(), target.getTargetTime(), plan.getTargetCalorie(), intensity);
    }

    public void showProgress(long progress, long max) {
        setProgressLevel(progress, max);
        // The percentage is truncated: 3 of 8 files gives 37.5 and shows 37.
        mStartButton.setText(getString(R.string.str_download_percentage,
                (int)((((double) progress) / ((double) max)) * 100)));
    }

    /**
     * Maps progress/max to a clip level from 0 to 10000; 1 of 4 gives 2500. getCurrent resolves a
     * state-list background to the drawable for the current state. A layer drawable is searched
     * for its android.R.id.progress layer, and any other background is left unchanged.
     */
    public void setProgressLevel(long progress, long max) {
        Drawable background = mStartButton.getBackground();
        double ratio = ((double) progress) / ((double) max);
        if (background != null) {
            background = background.getCurrent();
            if (background instanceof ClipDrawable) {
                background.setLevel((int) (ratio * 10000));
            } else if (background instanceof LayerDrawable) {
                background = ((LayerDrawable) background).findDrawableByLayerId(android.R.id.progress);
                if (background != null && (background instanceof ClipDrawable)) {
                    background.setLevel((int) (ratio * 10000));
                }
            }
        }
    }

    private void loadPlan(final DayPlan plan) {
        // A missing plan leaves the placeholder stats and no click listener, so the start button
        // does nothing.
        if (plan == null) return;

        setTitle(plan.getName());
        // The mode is stored in TrainManager rather than here, and startTraining later reads it to
        // decide which files to check.
        if (planType == 6) {
            TrainManager.setMode(TrainManager.TrainMode.EXAM);
            showLoadingDialog(getString(R.string.str_sync_data));
            // In this branch the start listener is attached only after exam info arrives, so taps
            // before then do nothing.
            examSubscription = DayPlanManager.getInstance().fetchExamInfo(plan.getIdentify())
                    .subscribe(new Subscriber<ExamInfo>() {
                        @Override
                        public void onNext(ExamInfo examInfo) {
                            // Training runs over warm-up, exam and stretch items in that order,
                            // but the list on screen shows only the exam items.
                            ArrayList<TrainItem> actions = new ArrayList<TrainItem>(plan.getWarmUp());
                            actions.addAll(examInfo.getExam());
                            actions.addAll(plan.getStretch());
                            showPlan(plan);
                            showActions(examInfo.getExam());
                            TrainableListActivity.this.examInfo = examInfo;
                            TrainableListActivity.this.actions = actions;
                            mStartButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(TrainableListActivity.this, "startPractice");
                                    if (TrainableListActivity.this.actions != null
                                            && TrainableListActivity.this.actions.size() > 0 && !downloading) {
                                        startTraining();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            showToast(ErrorHandler.getErrorMessage(e));
                            // Only this error code closes the screen. Other errors leave it open
                            // with no start listener.
                            if (ErrorHandler.getCode(e) == 2052) {
                                finish();
                            }
                        }
                    });

        } else {
            if (planType == 5) {
                TrainManager.setMode(TrainManager.TrainMode.EXTRA);
                // Both branches keep the unfiltered list for the start check; showActions filters
                // only the copy it displays.
                actions = plan.getExtraPlan().getActionLog();
                showActions(actions);
            } else {
                TrainManager.setMode(TrainManager.TrainMode.TRAINING);
                actions = plan.getActionLog();
                showActions(actions);
            }
            mStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(TrainableListActivity.this, "startPractice");
                    if (actions != null && actions.size() > 0 && !downloading) {
                        startTraining();
                    }
                }
            });
            showPlan(plan);
        }

    }

    /**
     * Removes from a copy every item whose action type is 1 and whose group is 0, leaving the
     * caller's list untouched. It then installs a new layout manager and adapter on each call.
     */
    public <T extends TrainItem> void showActions(List<T> actions) {
        ArrayList<T> shownActions = new ArrayList<>(actions);
        for (Iterator<T> iterator = shownActions.iterator(); iterator.hasNext();) {
            TrainItem item = iterator.next();
            if (item.getAction().getType() == 1 && item.getGroup() == 0) {
                iterator.remove();
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_train_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TrainListAdapter<>(shownActions));
    }

    public void openTrainer() {
        // Repeated taps within the fast-click window return early, so a burst of taps launches one
        // trainer.
        if (ActivityUtils.isFastClick(this)) return;

        Intent intent = new Intent(this, TrainerActivity.class);
        intent.setPackage(getPackageName());
        intent.putExtra("extra_day", day);
        if (examInfo != null) {
            intent.putExtra("extra_exam", examInfo);
        }
        startActivity(intent);
        // Flagged after launch so that returning here triggers syncPlanData from onResume.
        needSync = true;
    }

    private void loadDayPlan() {
        loadPlan(DayPlanManager.getInstance().getDayPlan(day));
    }

    private void startTraining() {
        // With no network the check never runs and downloading stays false, so the user can tap
        // again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("请检查网络");
            return;
        }
        // Set before the asynchronous checks so that a second tap during them is ignored by the
        // click listeners.
        downloading = true;
        if (downloader == null) {
            downloader = new DownloadManager(getApplicationContext());
        }
        Subscriber<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>> subscriber =
                new Subscriber<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        downloading = false;
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo> pair) {
                        DownloadManager.DownloadInfo todayInfo = pair.first;
                        // Today's files count as ready only when both the file count and the byte
                        // count match. For example, 5 of 5 files but 900 of 1000 bytes still shows
                        // the dialog.
                        if (todayInfo.completed == todayInfo.total && todayInfo.totalSize == todayInfo.downloadedSize) {
                            downloading = false;
                            openTrainer();
                        } else {
                            showDownloadDialog(pair.first, pair.second);
                        }
                    }
                };
        // Both branches build the same pair. The first check covers today's files, checkAllFiles
        // runs for each of its results, and the two infos are emitted together as (today, all) on
        // the main thread.
        if (TrainManager.getMode() == TrainManager.TrainMode.EXAM) {
            downloader.checkExamFiles()
                    .flatMap(new Func1<DownloadManager.DownloadInfo, Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>>>() {
                        @Override
                        public Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>> call(final DownloadManager.DownloadInfo info) {
                            return downloader.checkAllFiles().flatMap(new Func1<DownloadManager.DownloadInfo, Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>>>() {
                                @Override
                                public Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>> call(DownloadManager.DownloadInfo downloadInfo) {
                                    return Observable.just(new Pair<>(info, downloadInfo));
                                }
                            });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            downloader.checkActionFiles(actions)
                    .flatMap(new Func1<DownloadManager.DownloadInfo, Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>>>() {
                        @Override
                        public Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>> call(final DownloadManager.DownloadInfo info) {
                            return downloader.checkAllFiles().flatMap(new Func1<DownloadManager.DownloadInfo, Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>>>() {
                                @Override
                                public Observable<Pair<DownloadManager.DownloadInfo, DownloadManager.DownloadInfo>> call(DownloadManager.DownloadInfo downloadInfo) {
                                    return Observable.just(new Pair<>(info, downloadInfo));
                                }
                            });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    private void startDownload(final DownloadManager.DownloadInfo info) {
        // The listener gets every progress step. It is detached once every file has either
        // completed or failed, so no further updates reach the button.
        info.listener = new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(DownloadManager.DownloadInfo info) {
                showProgress(info.completed, info.total);
                if (info.completed == info.total) {
                    downloading = false;
                    mStartButton.setText(R.string.str_start_train);
                    info.listener = null;
                    openTrainer();
                } else if (info.completed + info.failed == info.total) {
                    downloading = false;
                    mStartButton.setText(R.string.str_download_again);
                    info.listener = null;
                }
                LogUtils.log("TrainableListActivity", info.toString());
            }
        };
        downloader.download(info);
    }

    private void showDownloadDialog(final DownloadManager.DownloadInfo todayInfo, final DownloadManager.DownloadInfo allInfo) {
        // The sizes shown are the bytes still missing, totalSize minus downloadedSize, formatted
        // for display.
        final String todaySize = Formatter.formatShortFileSize(this, todayInfo.totalSize - todayInfo.downloadedSize);
        String allSize = Formatter.formatShortFileSize(this, allInfo.totalSize - allInfo.downloadedSize);
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
        dialog.setTitle(R.string.str_download_prompt);
        dialog.setMessage(getString(R.string.str_download_info, todaySize, allSize), true);
        // The positive button downloads only today's files and the negative button downloads
        // everything.
        dialog.setPositiveButton(R.string.str_download_only_today, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MobclickAgent.onEvent(TrainableListActivity.this, "downloadToday");
                downloading = true;
                startDownload(todayInfo);
            }
        });
        dialog.setNegativeButton(R.string.str_download_for_all, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MobclickAgent.onEvent(TrainableListActivity.this, "downloadAll");
                downloading = true;
                startDownload(allInfo);
            }
        });
        // Cancelling clears the flag so the start button works again. Choosing a button keeps it
        // set until the download listener clears it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                downloading = false;
            }
        });
        dialog.show();
    }

    private void syncPlanData() {
        // Success and failure both set RESULT_OK and close the screen, so the caller gets
        // RESULT_OK either way; failure only adds a toast.
        showLoadingDialog(getString(R.string.str_sync_data));
        DayPlanManager.getInstance().fetchPlans()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlanData>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(R.string.str_sync_failure);
                        dismissLoadingDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onNext(PlanData planData) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared right after the sync starts, so a later resume without a new trainer launch does
        // not sync again.
        if (needSync) {
            syncPlanData();
            needSync = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops exam delivery, drops the view references and releases the downloader if one was
        // created.
        if (examSubscription != null) examSubscription.unsubscribe();
        ButterKnife.unbind(this);
        if (downloader != null) {
            downloader.release();
        }
    }

    @Override
    protected boolean onNavigateBack() {
        // Records the exit event before the base class handles navigating back.
        MobclickAgent.onEvent(this, "exitPracticeDialog");
        return super.onNavigateBack();
    }
}
