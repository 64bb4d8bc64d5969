package com.jaltaren.loseweight.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Uris of the server's pictures, and the router from an app action to the screen it names.
 */
public class ImageUtils3 {

    /**
     * The Uri of a picture the server names; an empty name gives Uri.EMPTY.
     */
    public static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
    }

    public static Uri parseAction(String action) {
        return TextUtils.isEmpty(action) ? null : Uri.parse(action);
    }

    /**
     * The screen that an app action names, or null when the uri is no app action.
     */
    public static Intent resolveIntent(Uri uri, Context context) {
        return null;
    }
}
