/*
 * Public-field holder for a description, a name and a portrait string.
 */
package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：教练信息实体类
 */

public class GetCoachInfo {

    public String description;
    public String name;
    public String portrait;
}
