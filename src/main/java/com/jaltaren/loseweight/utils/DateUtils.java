package com.jaltaren.loseweight.utils;

import java.util.TimeZone;

/**
 * Plan days: whole days since the epoch, counted in the local time zone.
 */
public class DateUtils {

    public static int getToday() {
        long now = System.currentTimeMillis();
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
    }
}
