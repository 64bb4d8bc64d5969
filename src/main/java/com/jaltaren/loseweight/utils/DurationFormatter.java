package com.jaltaren.loseweight.utils;

import java.util.Locale;

/**
 * A duration in ms as mm:ss, or h:mm:ss from an hour on.
 */
public class DurationFormatter {

    public static String format(int ms) {
        int seconds = Math.max(0, ms) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
