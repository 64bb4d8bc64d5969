/*
 * Holds one exam or training item as both an Android Parcelable and a TrainItem. Twelve configured
 * fields, name through targetGroup, are set through setters and travel through a Parcel in one
 * fixed order. The progress fields (finish, breakTime, count, actionObj, feedback, flag,
 * hasFeedback) live only in memory and come back at their defaults after unparceling. getAction
 * resolves the stored action id to an Action row on first use and caches it, while hasFlag,
 * setFlag and addFlag treat flag as a bit set.
 */
package com.jaltaren.loseweight.net.module.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.jaltaren.loseweight.train.model.TrainItem;
import com.jaltaren.loseweight.db.DbColumns;
import com.jaltaren.loseweight.db.entity.Action;

/**
 * 考试项实体
 */

public class Exam implements Parcelable, TrainItem {
    private String name;
    private double sigma;
    private int gender;
    private int position;
    private int detailPosition;
    private int level;
    /**
     * Stored as a float but written only through setLength(int) and read back through getLength()
     * as an int.
     */
    private float length;
    private boolean isExam;
    /**
     * Id of the Action row that getAction looks up by this value.
     */
    private String action;
    private int targetCount;
    private int targetBreakTime;
    private int targetGroup;

    //customed fields
    private boolean finish;
    private int breakTime;
    private int count;
    /**
     * Cache for getAction; filled on the first lookup or directly by setAction, and never
     * parceled.
     */
    private Action actionObj;
    private int feedback;
    /**
     * Bit set tested by hasFlag; setFlag replaces all bits, addFlag ORs new bits in.
     */
    private int flag;
    private boolean hasFeedback;

    public Exam() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other makes every later field misread.
     */
    protected Exam(Parcel in) {
        name = in.readString();
        sigma = in.readDouble();
        gender = in.readInt();
        position = in.readInt();
        detailPosition = in.readInt();
        level = in.readInt();
        length = in.readFloat();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isExam = in.readByte() != 0;
        action = in.readString();
        targetCount = in.readInt();
        targetBreakTime = in.readInt();
        targetGroup = in.readInt();
    }

    public static final Creator<Exam> CREATOR = new Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel in) {
            return new Exam(in);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public void setSigma(double sigma) {
        this.sigma = sigma;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDetailPosition(int detailPosition) {
        this.detailPosition = detailPosition;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The int widens to float, so a later getLength returns the same value.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    public void setActionId(String actionId) {
        this.action = actionId;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public String getName() {
        return name;
    }

    public double getSigma() {
        return sigma;
    }

    public int getGender() {
        return gender;
    }

    public int getPosition() {
        return position;
    }

    public int getDetailPosition() {
        return detailPosition;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int getLength() {
        // The cast truncates toward zero, so a length of 2.9 read from a parcel comes back as 2.
        return (int) length;
    }

    public boolean isIsExam() {
        return isExam;
    }

    public String getActionId() {
        return action;
    }

    @Override
    public Action getAction() {
        // Queries the Action table by id only while the cache is null; if the query yields null
        // the cache stays null and the next call queries again. setAction can preload the result,
        // and a cached object is kept even if setActionId later changes the id.
        if (actionObj == null) {
            actionObj = Select.from(Action.class)
                    .where(Condition.prop(DbColumns.ID)
                            .eq(action))
                    .first();
        }
        return actionObj;
    }

    public void setAction(Action action) {
        this.actionObj = action;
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
    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getFeedback() {
        return feedback;
    }

    @Override
    public int getBreakTime() {
        return breakTime;
    }

    @Override
    public int getTargetBreakTime() {
        return targetBreakTime;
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
    public void setBreakTime(int time) {
        this.breakTime = time;
    }

    @Override
    public int getGroup() {
        // Always 0, whatever targetGroup holds.
        return 0;
    }

    public boolean hasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public int getTargetGroup() {
        return targetGroup;
    }

    @Override
    public int getTargetCount() {
        return targetCount;
    }

    @Override
    public boolean hasFlag(int flagToCheck) {
        // True only when every bit of flagToCheck is set: with flag 0b101, checking 0b100 gives
        // true and 0b110 gives false; checking 0 always gives true.
        return (flag & flagToCheck) == flagToCheck;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void addFlag(int flag) {
        this.flag |= flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; the in-memory progress fields are not written.
        dest.writeString(name);
        dest.writeDouble(sigma);
        dest.writeInt(gender);
        dest.writeInt(position);
        dest.writeInt(detailPosition);
        dest.writeInt(level);
        dest.writeFloat(length);
        dest.writeByte((byte) (isExam ? 1 : 0));
        dest.writeString(action);
        dest.writeInt(targetCount);
        dest.writeInt(targetBreakTime);
        dest.writeInt(targetGroup);
    }
}
