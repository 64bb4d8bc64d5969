/*
 * Holds a title, a cost block of day, time, fat and index counts, and plans that each pair a
 * status and date with a Food and a DayPlan.
 */
package com.jaltaren.loseweight.net.module.response;

import com.jaltaren.loseweight.db.entity.DayPlan;

import java.util.List;

/**
 * 描述：饮食计划实体类
 */

public class PlanData {

    public String title;
    public CostEntity cost;
    public List<Plan> plans;

    public static class CostEntity {
        public int day;
        public int time;
        public int fat;

        public int allCount;
        public int dayIndex;
    }

    public static class Plan {
        public int status;
        public int date;
        public Food food;
        public DayPlan train;
    }
}
