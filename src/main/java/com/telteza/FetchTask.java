/*
 * Runnable that fetches one key's value on a worker thread with 5-second timeouts and hands the
 * result to the listener through the owner's Handler via PostResultTask. It follows the same
 * fallback rules as ConfigFetcher.fetchValue: a failed request, a non-"1" status or an empty
 * p_value yields the locally stored value or the fallback, and only a good p_value is stored
 * locally before being posted. Along the way it records the parsed status in owner.status, or ""
 * when no reply arrived.
 */
package com.telteza;

import android.content.Context;

class FetchTask implements Runnable {
    final ConfigFetcher owner;
    final Context context;
    final String key;
    final GOPListener listener;
    final String fallback;

    FetchTask(ConfigFetcher owner, Context context, String key, String fallback,
              GOPListener listener) {
        this.owner = owner;
        this.context = context;
        this.key = key;
        this.fallback = fallback;
        this.listener = listener;
    }


    private void postResult(final String value) {
        // Posting through the Handler, rather than calling the listener here, delivers the result
        // on the Handler's thread instead of this worker thread.
        owner.handler.post(new PostResultTask(this, value));
    }

    @Override
    public void run() {
        String query = owner.buildBaseQuery(context) + "&p_key=" + key;
        String response = NetUtil.request(ApiUrls.queryUrl, query, 5000, 5000);
        if (response == null || response.trim().equals("")) {
            // 直接返回本地缓存内容，或者返回默认值
            owner.status = "";
            postResult(LocalValueStore.getValue(context, key, fallback));
            return;
        }
        // Read from a local copy: another fetch on the same fetcher may overwrite owner.status.
        String status = owner.status = owner.parseJsonOptField(response, "status");
        if (status == null) {
            owner.status = response;
            // 直接返回本地缓存内容，或者返回默认值
            postResult(LocalValueStore.getValue(context, key, fallback));
            return;
        }
        // 本次访问成功
        if (status.equals("1")) {
            String value = owner.parseJsonField(response, "p_value");
            if (value == null || value.trim().equals("")) {
                // 解析到的数据为空，直接返值返回本地缓存或默认值
                postResult(LocalValueStore.getValue(context, key, fallback));
                return;
            }
            // Stored before posting so a later failed fetch for the same key can fall back to this
            // value.
            LocalValueStore.putValue(context, key, value);
            postResult(value);
        } else {
            // 服务器访问异常，直接返回默认缓存或者本地默认值
            postResult(LocalValueStore.getValue(context, key, fallback));
        }
    }
}
