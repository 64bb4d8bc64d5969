/*
 * Adds each activity when it is created and removes it when it is destroyed, so the list mirrors
 * the live screens in creation order. AppContext registers it for lifecycle callbacks, and
 * getInstance returns that registered copy.
 */
package com.jaltaren.loseweight.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, in the order they were created; the application keeps it up to date.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the activities themselves, so each stays referenced until onActivityDestroyed removes
     * it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        // Depends on AppContext having set its instance in onCreate.
        return AppContext.getInstance().activityStack;
    }

    /**
     * Whether a screen of this class is open.
     */
    public boolean contains(Class<? extends Activity> type) {
        for (Activity activity : activities) {
            // Compares exact classes, so an open subclass of type does not count as a match.
            if (activity.getClass() == type) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return activities.size();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The remaining lifecycle events leave the list unchanged.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
