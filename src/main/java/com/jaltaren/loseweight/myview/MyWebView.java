/*
 * A WebView that configures itself in every constructor and takes input focus when touched. Each
 * constructor runs the same settings routine, and only the three-argument one also requests focus
 * downward at creation.
 */
package com.jaltaren.loseweight.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * 一个可以获得焦点的webview
 */
public class MyWebView extends WebView {
    
    public MyWebView(Context context) {
        super(context);
        WebViewSet();
    }

    public MyWebView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebViewSet();
        this.requestFocus(View.FOCUS_DOWN);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebViewSet();
    }

    /**
     * Fills the parent in a LinearLayout and turns on JavaScript, DOM storage, app cache and
     * geolocation. Wide viewport plus overview mode fit wide pages to the screen width.
     */
    @SuppressLint({ "SdCardPath", "SetJavaScriptEnabled" })
    private void WebViewSet() {
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.setScrollbarFadingEnabled(true);
        WebSettings settings = this.getSettings();
        settings.setSupportZoom(false);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/hz/databases/");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus is requested on both press and release if the view lacks it. The event then always
        // goes on to the WebView's own handling, and that result is returned.
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN: {
            if(!hasFocus()) {
                requestFocus();
            }
            
            break;
        }
            
        case MotionEvent.ACTION_UP: {
           if(!hasFocus()){
               requestFocus();
           }
            break;
        }
        }
        return super.onTouchEvent(event);
    }
}
