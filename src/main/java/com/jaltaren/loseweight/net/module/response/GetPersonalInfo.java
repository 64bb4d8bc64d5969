/*
 * Holds name, portrait, day, time and fat fields plus a checkin list whose entries mix image,
 * text, meal, calorie, link, feedback and type fields with nested foods and a GetShareInfo. The
 * entry and food types are inner, non-static classes, so each instance belongs to an enclosing
 * instance.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

/**
 * 描述：个人信息主页实体类
 */

public class GetPersonalInfo {

    public String name;
    public String portrait;
    public String smallPortrait;
    public int day;
    public String time;
    public String minutes;
    public float fat;

    public List<BaseCheckEntity> checkin;

    public class BaseCheckEntity {
        public String _id;
        public String image;
        public String content;
        public String updateTime;
        public String time;
        public String meal;
        public String name;
        public float calorie;
        public String minute;
        public String url;
        public int feedback;
        public String icon;

        public List<FoodEntity> foods;
        public GetShareInfo share;

        public class FoodEntity {
            public String name;
            public String count;
            public float calorie;
        }

        public int type;

    }
}
