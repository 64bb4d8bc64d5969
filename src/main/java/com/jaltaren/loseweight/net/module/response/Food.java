/*
 * Holds status, button, type, date, three nested OneMeal values, intake amounts and text fields,
 * and moves them between Android components through Parcelable. The Parcel constructor and
 * writeToParcel form a pair that must handle the same fields in the same order and with the same
 * types. CREATOR lets the platform rebuild instances through that constructor.
 */
package com.jaltaren.loseweight.net.module.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：饮食计划实体类
 */

public class Food implements Parcelable {

    public int status;
    public String btnTitle;
    public String btnAction;
    public boolean btnDisabled;
    public String trainId;
    public int type;
    public int date;
    public OneMeal breakfast;
    public OneMeal lunch;
    public OneMeal dinner;
    public double shouldEaten;
    public int eaten;
    public String name;
    public String detail;

    public Food() {
    }

    protected Food(Parcel in) {
        status = in.readInt();
        btnTitle = in.readString();
        btnAction = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        btnDisabled = in.readByte() != 0;
        trainId = in.readString();
        type = in.readInt();
        date = in.readInt();
        // Meals are rebuilt with OneMeal's class loader; a null meal written by writeParcelable
        // reads back as null.
        breakfast = in.readParcelable(OneMeal.class.getClassLoader());
        lunch = in.readParcelable(OneMeal.class.getClassLoader());
        dinner = in.readParcelable(OneMeal.class.getClassLoader());
        shouldEaten = in.readDouble();
        eaten = in.readInt();
        name = in.readString();
        detail = in.readString();
    }

    /**
     * Android looks up this exact field name to unparcel the class.
     */
    public static final Creator<Food> CREATOR = new Creator<Food>() {
        @Override
        public Food createFromParcel(Parcel in) {
            return new Food(in);
        }

        @Override
        public Food[] newArray(int size) {
            return new Food[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(btnTitle);
        dest.writeString(btnAction);
        dest.writeByte((byte) (btnDisabled ? 1 : 0));
        dest.writeString(trainId);
        dest.writeInt(type);
        dest.writeInt(date);
        dest.writeParcelable(breakfast, flags);
        dest.writeParcelable(lunch, flags);
        dest.writeParcelable(dinner, flags);
        dest.writeDouble(shouldEaten);
        dest.writeInt(eaten);
        dest.writeString(name);
        dest.writeString(detail);
    }
}
