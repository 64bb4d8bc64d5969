package com.jaltaren.loseweight.mvp.presenter.train;

import android.os.Bundle;

import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.mvp.presenter.TrainPresenter;
import com.jaltaren.loseweight.mvp.view.train.TrainerView;
import com.jaltaren.loseweight.net.module.common.ExamInfo;
import com.jaltaren.loseweight.train.model.TrainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What is trained (set by the practice list before it opens the trainer) and the trainer's
 * presenter for it.
 */
public class TrainManager {

    public enum TrainMode {
        TRAINING, EXTRA, EXAM
    }

    private static TrainMode mode = TrainMode.TRAINING;

    public static TrainMode getMode() {
        return mode;
    }

    public static void setMode(TrainMode mode) {
        TrainManager.mode = mode;
    }

    /**
     * The plan type of the mode, as the practice list's extra_plan_type names it: 4 the day's
     * practice, 5 its extra plan, 6 the exam.
     */
    public static int getType() {
        return mode == TrainMode.EXAM ? 6 : mode == TrainMode.EXTRA ? 5 : 4;
    }

    /**
     * The session of the day in extra_day: warm-up, then the actions (the extra plan's, or the exam
     * items of extra_exam), then stretch.
     */
    public static TrainPresenter createPresenter(TrainerView view, Bundle extras) {
        DayPlan plan = DayPlanManager.getInstance().getDayPlan(extras.getInt("extra_day", -1));
        if (plan != null && mode == TrainMode.EXTRA) {
            plan = plan.getExtraPlan();
        }
        List<TrainItem> items = new ArrayList<>();
        int mainEnd = 0;
        if (plan != null) {
            addAll(items, plan.getWarmUp());
            ExamInfo exam = extras.getParcelable("extra_exam");
            addAll(items, mode == TrainMode.EXAM && exam != null ? exam.getExam() : plan.getActionLog());
            mainEnd = items.size();
            addAll(items, plan.getStretch());
        }
        return new TrainPresenter(view, extras, plan, items, mainEnd);
    }

    private static void addAll(List<TrainItem> items, List<? extends TrainItem> part) {
        if (part != null) {
            items.addAll(part);
        }
    }
}
