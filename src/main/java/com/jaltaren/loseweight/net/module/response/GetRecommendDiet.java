/*
 * Holds a type, name, description and foods, each with name, star, unit and id strings.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

public class GetRecommendDiet {

    public int type;
    public String name;
    public String desc;
    public List<FoodsEntity> foods;

    public class FoodsEntity {

        public String name;
        public String star;
        public String unit;
        public String _id;
    }
}
