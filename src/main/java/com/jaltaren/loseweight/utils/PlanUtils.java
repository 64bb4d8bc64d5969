package com.jaltaren.loseweight.utils;

/**
 * Helpers of the practice plan.
 */
public class PlanUtils {

    /**
     * Called before a day's practice card is bound; no plan state is kept between cards yet.
     */
    public static void reset() {
    }
}
