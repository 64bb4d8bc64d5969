/*
 * Holds one item's id, name and calorie plus nutrition name and value strings and units; each unit
 * has a name, two integer types and a gram amount.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

public class GetSearchFoodDetail {

    public String _id;
    public String name;
    public float calorie;
    public List<NutritionEntity> nutrition;
    public List<UnitsEntity> units;

    public static class NutritionEntity {

        public String name;
        public String value;
    }

    public static class UnitsEntity {

        public String name;
        public int type;
        public int rulerType;
        public int gram;
    }
}
