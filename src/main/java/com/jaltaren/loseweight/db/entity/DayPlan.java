/*
 * Holds one day's values in fields that only getters expose, except feedback, which can also be
 * set. The fields marked @Ignore, the nested extraPlan and the three ActionLog lists, are skipped
 * by Sugar, so a DayPlan read back from the local table has them null and only the plain fields
 * are stored.
 */
package com.jaltaren.loseweight.db.entity;

import com.orm.dsl.Ignore;

import java.util.List;

/**
 * One day's practice: its actions (warm-up, training, stretch), targets, state and the home card's
 * button. Kept locally by date; the action lists travel with it as JSON only.
 */
public class DayPlan extends LeanEntity {
    private int date;
    private String name;
    private String detail;
    private String trainId;
    private int type;
    /**
     * Planned time in ms.
     */
    private int targetTime;
    private float targetCalorie;
    /**
     * Index into the intensity labels.
     */
    private int intensity;
    private boolean finish;
    private int feedback;
    private String btnTitle;
    private String btnAction;
    private boolean btnDisabled;
    /**
     * A second plan carried inside this one; being ignored by Sugar, it is not stored with the
     * row.
     */
    @Ignore
    private DayPlan extraPlan;
    @Ignore
    private List<ActionLog> warmUp;
    @Ignore
    private List<ActionLog> actionLog;
    @Ignore
    private List<ActionLog> stretch;

    public int getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getTrainId() {
        return trainId;
    }

    public int getType() {
        return type;
    }

    /**
     * In ms as an int, so it holds at most 2^31-1 ms, about 24.8 days.
     */
    public int getTargetTime() {
        return targetTime;
    }

    public float getTargetCalorie() {
        return targetCalorie;
    }

    public int getIntensity() {
        return intensity;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getFeedback() {
        return feedback;
    }

    /**
     * Changes only this object; nothing in this class writes it to the table.
     */
    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getBtnAction() {
        return btnAction;
    }

    public boolean isBtnDisabled() {
        return btnDisabled;
    }

    public DayPlan getExtraPlan() {
        return extraPlan;
    }

    public List<ActionLog> getWarmUp() {
        return warmUp;
    }

    public List<ActionLog> getActionLog() {
        return actionLog;
    }

    public List<ActionLog> getStretch() {
        return stretch;
    }
}
