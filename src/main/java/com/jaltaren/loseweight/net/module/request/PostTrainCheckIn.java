/*
 * Body for a training check-in: a url, content text, a shared list, a type and the embedded
 * PostDayPlan.
 */
package com.jaltaren.loseweight.net.module.request;

import java.util.ArrayList;

/**
 * 上传训练签到
 */

public class PostTrainCheckIn {
    public String url;
    public ArrayList<Integer> shared;
    public String content;
    public PostDayPlan dayPlan;
    public int type;
}
