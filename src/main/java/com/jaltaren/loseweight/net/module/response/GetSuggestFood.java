/*
 * Holds a name and nutrition groups, each with icon, name, one suggestion (type, name, info,
 * weight) and food name and weight pairs; all nested types are inner, non-static classes.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

public class GetSuggestFood {

    public String name;
    public List<NutritionEntity> nutrition;

    public class NutritionEntity {

        public String icon;
        public String name;
        public SuggestEntity suggest;
        public List<FoodEntity> foods;

        public class SuggestEntity {

            public String type;
            public String name;
            public String info;
            public String weight;
        }

        public class FoodEntity {

            public String name;
            public String weight;
        }
    }
}
