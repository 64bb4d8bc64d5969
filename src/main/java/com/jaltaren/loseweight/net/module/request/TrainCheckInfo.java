/*
 * Parcelable record of one training check-in with an _id, a training time, a feedback value and a
 * type, so it can be passed between Android components.
 */
package com.jaltaren.loseweight.net.module.request;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainCheckInfo implements Parcelable {
    public String _id;
    public int trainTime;
    public int feedback;
    public int type;

    public TrainCheckInfo() {
    }

    /**
     * Reads the four fields in exactly the order writeToParcel writes them; reordering either side
     * would swap the three int values.
     */
    protected TrainCheckInfo(Parcel in) {
        _id = in.readString();
        trainTime = in.readInt();
        feedback = in.readInt();
        type = in.readInt();
    }

    public static final Creator<TrainCheckInfo> CREATOR = new Creator<TrainCheckInfo>() {
        @Override
        public TrainCheckInfo createFromParcel(Parcel in) {
            return new TrainCheckInfo(in);
        }

        @Override
        public TrainCheckInfo[] newArray(int size) {
            return new TrainCheckInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeInt(trainTime);
        dest.writeInt(feedback);
        dest.writeInt(type);
    }
}
