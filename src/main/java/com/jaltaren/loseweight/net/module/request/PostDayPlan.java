/*
 * Upload body for one day's training plan: an int date, a start time, a feedback value and the
 * action logs of the warm-up, training and stretch phases.
 */
package com.jaltaren.loseweight.net.module.request;

import com.jaltaren.loseweight.db.entity.ActionLog;

import java.util.Date;
import java.util.List;

/**
 * 上传训练计划参数
 */

public class PostDayPlan {
    public String cid;
    public int date;
    public Date startTime;
    public List<ActionLog> warmUp;
    public List<ActionLog> train;
    public List<ActionLog> stretch;
    public int feedback;
    public String _id;
}
