package com.jaltaren.loseweight.utils;

/**
 * Helpers of the practice plan.
 */
public class PlanUtils {

    /**
     * Called before a day's practice card is bound; it keeps no plan state between cards.
     */
    public static void reset() {
    }
}
