/*
 * Stand-in for the Hyphenate chat SDK's EasyUtils (the SDK is served by no registry): whether the
 * app is in the foreground, told by the app's started screens, which the chat client watches from
 * its start.
 */
package com.hyphenate.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class EasyUtils {

    private static Application watched;
    private static int started;

    public static boolean isAppRunningForeground(Context context) {
        return started > 0;
    }

    public static synchronized void watch(final Application application) {
        if (watched == application) {
            return;
        }
        watched = application;
        started = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (watched == application) {
                    started++;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (watched == application) {
                    started--;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
