/*
 * Holds an image, an integer list, an id and a list of food entries.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：饮食打卡详情实体类
 */

public class GetDietCheckIn {

    public String image;
    public ArrayList<Integer> shared;
    public String _id;
    public List<FoodsEntity> foods;

    public static class FoodsEntity {

        public String name;
        public String weightStr;
        public float weight;
        /**
         * Set once at construction, while weight is still 0.0, so it stays 0 until assigned
         * directly.
         */
        public int weightInt = (int) weight;
        public float calorie;
        public String foodId;
        public int unit;
        public String _id;
    }
}
