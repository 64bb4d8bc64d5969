/*
 * Holds a title and a list of types, each with name, descriptions and image strings.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

public class GetFoodInfo {

    public String title;
    public List<TypesEntity> types;

    public static class TypesEntity {

        public String name;
        public String descriptions;
        public String img;
    }
}
