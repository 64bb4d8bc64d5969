package com.jaltaren.loseweight.utils;

import com.jaltaren.loseweight.base.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts a user event with the analytics service.
 */
public class AnalyticsUtils {

    public static void onEvent(String event) {
        MobclickAgent.onEvent(AppContext.getInstance(), event);
    }
}
