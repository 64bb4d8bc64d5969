package com.jaltaren.loseweight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.TodayDietRecordActivity;
import com.jaltaren.loseweight.ui.activity.TrainableListActivity;
import com.jaltaren.loseweight.ui.activity.WebActivity;
import com.jaltaren.loseweight.ui.activity.WebUserInfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Uris of the server's pictures, and the router from an app action to the screen it names.
 */
public class UriUtils {

    /**
     * The screens an action may name: lean://&lt;screen&gt;?&lt;extra&gt;=&lt;value&gt;&amp;...
     */
    private static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<>();

    static {
        SCREENS.put("main", MainActivity.class);
        SCREENS.put("web", WebActivity.class);
        SCREENS.put("web_user_info", WebUserInfoActivity.class);
        SCREENS.put("diet_record", TodayDietRecordActivity.class);
        SCREENS.put("trainable_list", TrainableListActivity.class);
    }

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
     * The screen that an app action names, or null when the uri is no app action. Each query
     * parameter becomes the screen's extra of that name: true or false a boolean, a whole number
     * an int, anything else a string.
     */
    public static Intent resolveIntent(Uri uri, Context context) {
        Class<? extends Activity> screen = uri == null || !"lean".equals(uri.getScheme())
                ? null : SCREENS.get(uri.getHost());
        if (screen == null) {
            return null;
        }
        Intent intent = new Intent(context, screen);
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(name, Integer.parseInt(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }
}
