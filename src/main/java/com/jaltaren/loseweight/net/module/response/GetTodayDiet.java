/*
 * Holds float totals of shouldEaten and eaten and a list of meals, each with its own shouldEaten
 * and eaten, a detail, ids, a menu list and a foods list. Menu items carry name, icon, unit,
 * weight and type; food items carry name, weight, an integer unit and ids.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

public class GetTodayDiet {

    public String _id;
    public int type;
    public float shouldEaten;
    public float eaten;
    public List<MealsEntity> meals;

    public static class MealsEntity {

        public String name;
        public float shouldEaten;
        public float eaten;
        public String detail;
        public String _id;
        public String checkinId;
        public List<MenuEntity> menu;
        public List<FoodsEntity> foods;

        public static class MenuEntity {

            public String name;
            public String icon;
            public String unit;
            public String weight;
            public int type;
        }

        public static class FoodsEntity {

            public String name;
            public String weight;
            public int unit;
            public String _id;
            public String foodId;
        }
    }
}
