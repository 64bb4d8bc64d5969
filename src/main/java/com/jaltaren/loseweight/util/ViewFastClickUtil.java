/*
 * Reports whether a click comes too soon after the last accepted one; the timestamp is static, so
 * all instances share one window.
 */
package com.jaltaren.loseweight.util;

public class ViewFastClickUtil {

    private static long lastClickTime;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 350) {
            return true;
        }
        // Only an accepted click updates the time, so each window is measured from the last
        // accepted click.
        lastClickTime = time;
        return false;
    }

    public boolean isFastDoubleClick(float delay) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < delay) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
