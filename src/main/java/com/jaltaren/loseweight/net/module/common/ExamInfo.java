/*
 * Groups a day plan's exams with an index and a finished mark, and parcels the whole set so it can
 * pass between Android components. Each Exam in the list goes through Exam.CREATOR, so only its
 * configured fields survive the trip.
 */
package com.jaltaren.loseweight.net.module.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 考试信息
 */

public class ExamInfo implements Parcelable {
    public int index;
    public String dayPlanId;
    public List<Exam> exam;
    public boolean finished;

    public ExamInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; the exam list is rebuilt with Exam.CREATOR,
     * and a list written as null comes back as null.
     */
    protected ExamInfo(Parcel in) {
        index = in.readInt();
        dayPlanId = in.readString();
        exam = in.createTypedArrayList(Exam.CREATOR);
        finished = in.readByte() != 0;
    }

    public static final Creator<ExamInfo> CREATOR = new Creator<ExamInfo>() {
        @Override
        public ExamInfo createFromParcel(Parcel in) {
            return new ExamInfo(in);
        }

        @Override
        public ExamInfo[] newArray(int size) {
            return new ExamInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(dayPlanId);
        // Each element is written by its own writeToParcel, which leaves out the per-exam progress
        // fields.
        dest.writeTypedList(exam);
        dest.writeByte((byte) (finished ? 1 : 0));
    }

    public int getIndex() {
        return index;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public List<Exam> getExam() {
        return exam;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDayPlanId(String dayPlanId) {
        this.dayPlanId = dayPlanId;
    }

    public void setExam(List<Exam> exam) {
        this.exam = exam;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
