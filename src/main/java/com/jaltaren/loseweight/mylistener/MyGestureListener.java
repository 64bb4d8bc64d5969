/*
 * Closes the given activity when a fling moves right fast enough; attach it to a GestureDetector
 * that receives that activity's touch events.
 */
package com.jaltaren.loseweight.mylistener;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势监听器
 *
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_THRESHOLD_VELOCITY = 600;

    private Activity mContext;

    public MyGestureListener(Activity context) {
        mContext = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only a positive X velocity (a rightward fling) above 600 pixels per second finishes the
        // activity; the method returns false either way.
        if (velocityX > SWIPE_THRESHOLD_VELOCITY) {
            mContext.finish();
        }
        return false;
    }
}
