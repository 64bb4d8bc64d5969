package com.jaltaren.loseweight.train.model;

import com.jaltaren.loseweight.db.entity.Action;

/**
 * One item of a training session (a day plan's action or an exam item): its action, targets and
 * what was done.
 */
public interface TrainItem {

    Action getAction();

    int getBreakTime();

    void setBreakTime(int breakTime);

    int getCount();

    void setCount(int count);

    boolean isFinished();

    void setFinished(boolean finished);

    int getGroup();

    int getTargetBreakTime();

    int getTargetCount();

    int getTargetGroup();

    int getLength();

    void setFeedback(int feedback);

    boolean hasFlag(int flag);
}
