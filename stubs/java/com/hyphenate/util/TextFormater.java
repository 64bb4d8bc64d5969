/*
 * Stand-in for the Hyphenate chat SDK's TextFormater (the SDK is served by no registry): a size in
 * bytes as text.
 */
package com.hyphenate.util;

import java.util.Locale;

public class TextFormater {

    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
