/*
 * Records one exercise entry within a day plan, persisted through Sugar and handed to training
 * code as a TrainItem. The action is kept as a string id and is resolved to an Action row on
 * demand, then cached in a transient field. Target values (count, group, break time) sit beside
 * the achieved ones, and flag is a bitmask tested with hasFlag and extended with addFlag.
 */
package com.jaltaren.loseweight.db.entity;

import com.orm.dsl.Column;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.jaltaren.loseweight.db.DbColumns;
import com.jaltaren.loseweight.train.model.TrainItem;

public class ActionLog extends LeanEntity implements TrainItem{
    private int position;
    private long dayPlanId;
    /**
     * Gson skips transient fields by default, so only the string id in action travels with this
     * record.
     */
    private transient Action actionObj;
    private String action; //动作id
    /**
     * Stored under column groupIndex; a column literally named group would clash with the SQL
     * keyword GROUP.
     */
    @Column(name = "groupIndex")
    private int group;
    private int count;
    /**
     * getLength casts this float to int and drops any fraction, so a stored 12.9 reads back as 12.
     */
    private float length;
    private boolean finish;
    private int breakTime;
    private int targetCount;
    private int targetGroup;
    private int targetBreakTime;

    private int flag;


    /**
     * The first call queries the Action table on the DbColumns.ACTION column for the stored id and
     * caches the first row. If no row matches, it returns null and the next call queries again.
     */
    @Override
    public Action getAction(){
        // Lazily load the action by its id
        if (actionObj == null)
            actionObj = Select.from(Action.class).where(Condition.prop(DbColumns.ACTION).eq(action)).first();
        return actionObj;
    }
    /**
     * Sets only the cached object, not the string id. The id that links rows is whatever
     * setActionId stored.
     */
    public void setAction(Action action) {
        this.actionObj = action;
    }

    public String getActionId(){
        return this.action;
    }
    /**
     * Changing the id does not clear a cached actionObj, so getAction keeps returning the old
     * Action until the cache is reset.
     */
    public void setActionId(String action) {
        this.action = action;
    }

    @Override
    public int getBreakTime() {
        return breakTime;
    }

    @Override
    public void setBreakTime(int breakTime) {
        this.breakTime = breakTime;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean isFinished() {
        return finish;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finish = finished;
    }

    @Override
    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    @Override
    public int getTargetBreakTime() {
        return targetBreakTime;
    }

    public void setTargetBreakTime(int targetBreakTime) {
        this.targetBreakTime = targetBreakTime;
    }

    @Override
    public int getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    @Override
    public int getLength() {
        return (int)length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTargetGroup() {
        return targetGroup;
    }

    public void setTargetGroup(int targetGroup) {
        this.targetGroup = targetGroup;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDayPlanId() {
        return dayPlanId;
    }

    public void setDayPlanId(long dayPlanId) {
        this.dayPlanId = dayPlanId;
    }

    public Action getActionObj() {
        return actionObj;
    }

    public void setActionObj(Action actionObj) {
        this.actionObj = actionObj;
    }

    @Override
    public void setFeedback(int feedback) {

    }

    public int getFeedback() {
        return 0;
    }

    /**
     * Returns true only when every bit of the argument is set. With flag = 0b101, hasFlag(0b100)
     * is true and hasFlag(0b110) is false. hasFlag(0) is always true.
     */
    @Override
    public boolean hasFlag(int flag) {
        return (this.flag & flag) == flag;
    }

    /**
     * Replaces the whole mask, whereas addFlag ORs bits into the existing one.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void addFlag(int flag) {
        this.flag |= flag;
    }
}
