/*
 * Public-field holder for a name, a detail and an id.
 */
package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：搜索食物实体类
 */

public class GetSearchFoods {

    public String name;
    public String detail;
    public String _id;
}
