/*
 * Fetches string values by key from a remote query endpoint and keeps a local copy per key in
 * LocalValueStore, used whenever a request fails or answers without a usable value. A single
 * shared instance from getInstance holds the Handler that FetchTask posts results through, the
 * task Runnables, the last status string and the last stored value. fetchValue does a blocking
 * fetch on the caller's thread with 2-second timeouts, while fetchAsync, fetchInBackground and
 * fetchWithListener each start a new thread with a task that receives this instance. Both JSON
 * helpers cut the text from the first "{" to the last "}" before parsing, so surrounding text in a
 * reply is ignored.
 */
package com.telteza;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

final class ConfigFetcher {
    /**
     * -1 until saveValue stores a value.
     */
    long lastUpdate;
    final Handler handler;

    final Runnable loadTask;
    final Runnable refreshTask;
    GTMListener gtmListener;

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static ConfigFetcher instance;
    String value;
    String status;


    static {
        instance = null;
    }

    private ConfigFetcher() {
        handler = new MainHandler(this);
        lastUpdate = -1L;
        value = "";
        status = "";

        loadTask = new LoadTask(this);
        refreshTask = new RefreshTask(this);
    }

    static ConfigFetcher getInstance() {
        if (instance == null) {
            instance = new ConfigFetcher();
        }
        return instance;
    }

    /**
     * Writes the time and value both to the SharedCache statics and to this instance so the two
     * copies match.
     */
    private void saveValue(long lastUpdate, String value) {
        SharedCache.lastUpdate = lastUpdate;
        SharedCache.value = value;
        this.value = value;
        this.lastUpdate = lastUpdate;
    }

    // Lets the helper classes of this package store a fetched value.
    static void storeValue(ConfigFetcher fetcher, long lastUpdate, String value) {
        fetcher.saveValue(lastUpdate, value);
    }

    String fetchValue(Context context, String key, String defValue) {
        // The key is appended to the base query read from PrefsUtil; for a base "a=1" and key "k"
        // the query is "a=1&p_key=k".
        String query = buildBaseQuery(context) + "&p_key=" + key;
        String response = NetUtil.request(ApiUrls.queryUrl, query, 2000, 2000);
        String result;
        // Falls back to the local value for an empty reply, a status other than "1" or an empty
        // p_value; only a non-empty p_value from a status-"1" reply is saved locally and returned.
        if (response != null && !response.trim().equals("")) {
            String status = parseJsonOptField(response, "status");
            if (status == null) {
                result = LocalValueStore.getValue(context, key, defValue);
            } else if (!status.equals("1")) {
                result = LocalValueStore.getValue(context, key, defValue);
            } else {
                String value = parseJsonField(response, "p_value");
                if (value != null && !value.trim().equals("")) {
                    LocalValueStore.putValue(context, key, value);
                    result = value;
                } else {
                    result = LocalValueStore.getValue(context, key, defValue);
                }
            }
        } else {
            result = LocalValueStore.getValue(context, key, defValue);
        }
        return result;
    }

    /**
     * Returns "-1" for null, empty or brace-less text, "" when parsing fails or the field is
     * missing (getString throws into the catch), otherwise the field's value as a string:
     * "x{\"p_value\":\"abc\"}y" gives "abc".
     */
    String parseJsonField(String json, String field) {
        String result = "";
        if ((json == null) || json == "") {
            return "-1";
        }
        try {
            if (json.trim() != "") {
                if ((json.indexOf("{") != -1) && (json.indexOf("}") != -1)) {
                    int start = json.indexOf("{");
                    // Adding one makes substring keep the closing brace.
                    int end = json.lastIndexOf("}") + 1;
                    JSONObject jsonObject = new JSONObject(json.substring(start, end));
                    if (jsonObject != null) {
                        result = jsonObject.getString(field);
                        if (result != null) {
                        }
                    }
                } else {
                    return "-1";
                }
            } else {
                return "-1";
            }
        } catch (Exception ex) {
        }
        return result;
    }

    void fetchInBackground(Context context) {
        // Returns immediately; FetchTask2 does its work on the new thread.
        new Thread(new FetchTask2(this, context)).start();
    }


    void fetchWithListener(Context context, GTMListener listener) {
        // Setting the listener and starting the thread happen under the instance lock, so
        // concurrent callers assign gtmListener one at a time.
        synchronized (this) {
            gtmListener = listener;

            new Thread(new GTMFetchTask(this, context)).start();
        }
    }

    void fetchAsync(Context context, String key, GOPListener listener, String defValue) {
        new Thread(new FetchTask(this, context, key, defValue, listener)).start();
    }

    void loadUrlWithParams(WebView webView, Context context) {
        String query = buildBaseQuery(context);
        String url = ApiUrls.baseUrl + query;
        // Only the base part gets spaces replaced with %20; the common parameters are appended
        // afterwards as returned.
        url = url.replaceAll(" ", "%20");
        url = url + "&" + NetUtil.buildCommonParams(context);
        webView.loadUrl(url);
    }

    String buildBaseQuery(Context context) {
        return PrefsUtil.getString(context, "");
    }

    /**
     * Same slicing as parseJsonField but with optString, so a missing field gives "" without
     * passing through the catch.
     */
    String parseJsonOptField(String json, String field) {
        String result = "";
        if ((json == null) || json == "") {
            return "-1";
        }
        try {
            if (json.trim() != "") {
                if ((json.indexOf("{") != -1) && (json.indexOf("}") != -1)) {
                    int start = json.indexOf("{");
                    int end = json.lastIndexOf("}") + 1;
                    JSONObject jsonObject = new JSONObject(json.substring(start, end));
                    if (jsonObject != null) {
                        result = jsonObject.optString(field);
                        if (result != null) {
                        }
                    }
                } else {
                    return "-1";
                }
            } else {
                return "-1";
            }
        } catch (Exception ex) {
        }
        return result;
    }
}
