/*
 * Groups month numbers, a cost block of three counts, and a list of GetDayData entries.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

/**
 * 描述：数据详情实体类
 */

public class GetData {

    public List<Integer> month;
    public int cmonth;
    public CostEntity cost;
    public List<GetDayData> data;

    public static class CostEntity {

        public int time;
        public int fat;
        public int day;
    }

}
