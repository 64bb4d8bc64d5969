/*
 * Upload body for extra practice tied to a day plan id, with warm-up, training and stretch action
 * logs.
 */
package com.jaltaren.loseweight.net.module.request;

import com.jaltaren.loseweight.db.entity.ActionLog;

import java.util.List;

/**
 * 超额训练
 */

public class PostExtraPractice {
    public String dayPlanId;
    public List<ActionLog> warmUp;
    public List<ActionLog> train;
    public List<ActionLog> stretch;
}
