/*
 * Stand-in for the Umeng feedback SDK (discontinued, not served by any registry): the feedback
 * service is not rebuilt, so there are no replies to sync and no conversation screen to open;
 * both calls are only written to the log.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
        Log.d("FeedbackAgent", "sync: no feedback service here");
    }

    public void startFeedbackActivity() {
        Log.d("FeedbackAgent", "startFeedbackActivity: no feedback service here");
    }
}
