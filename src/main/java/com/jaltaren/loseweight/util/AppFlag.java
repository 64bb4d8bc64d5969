/*
 * Holds process-wide mutable values in static fields, read and written through static getters and
 * setters, so every screen sees the last value any caller set.
 */
package com.jaltaren.loseweight.util;

import android.widget.TextView;

/**
 * 静态标志位所在处
 */
public class AppFlag {

    /**
     * Width and height stay at 720 until a caller stores the real screen size.
     */
    private static int phoneWidth = 720;
    private static int billint = 0;
    private static int phoneHeight = 720;
    /**
     * This is a boxed Boolean, so the setter accepts null and the getter then returns null.
     */
    private static Boolean isConnectInternet = false;

    /**
     * One TextView reference shared by all callers; the most recent setTitle_tv call replaces it.
     */
    private static TextView title_tv = null;


    public static int getPhoneHeight() {
        return phoneHeight;
    }

    public static void setPhoneHeight(int phoneHeight) {
        AppFlag.phoneHeight = phoneHeight;
    }

    public static int getBillint() {
        return billint;
    }

    public static void setBillint(int billint) {
        AppFlag.billint = billint;
    }

    public static Boolean getIsConnectInternet() {
        return isConnectInternet;
    }

    public static void setIsConnectInternet(Boolean isConnectInternet) {
        AppFlag.isConnectInternet = isConnectInternet;
    }

    public static int getPhoneWidth() {
        return phoneWidth;
    }

    public static void setPhoneWidth(int phoneWidth) {
        AppFlag.phoneWidth = phoneWidth;
    }

    public static TextView getTitle_tv() {
        return title_tv;
    }

    public static void setTitle_tv(TextView title_tv) {
        AppFlag.title_tv = title_tv;
    }
}
