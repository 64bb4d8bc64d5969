/*
 * Holds six double values (calorie, protein, carbohydrate, rice, meal, vegetable) and implements
 * Parcelable so Food can nest it.
 */
package com.jaltaren.loseweight.net.module.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：一日三餐实体类
 */

public class OneMeal implements Parcelable {

    public double calorie;
    public double protein;
    public double carbohydrate;
    public double rice;
    public double meal;
    public double vegetable;

    public OneMeal() {
    }

    /**
     * Reads the six doubles in the same order writeToParcel writes them; Food's parcel reads this
     * block mid-stream, so a mismatch here would also shift every Food field that follows.
     */
    protected OneMeal(Parcel in) {
        calorie = in.readDouble();
        protein = in.readDouble();
        carbohydrate = in.readDouble();
        rice = in.readDouble();
        meal = in.readDouble();
        vegetable = in.readDouble();
    }

    /**
     * Food's constructor reaches this field through readParcelable using OneMeal's class loader.
     */
    public static final Creator<OneMeal> CREATOR = new Creator<OneMeal>() {
        @Override
        public OneMeal createFromParcel(Parcel in) {
            return new OneMeal(in);
        }

        @Override
        public OneMeal[] newArray(int size) {
            return new OneMeal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(calorie);
        dest.writeDouble(protein);
        dest.writeDouble(carbohydrate);
        dest.writeDouble(rice);
        dest.writeDouble(meal);
        dest.writeDouble(vegetable);
    }
}
