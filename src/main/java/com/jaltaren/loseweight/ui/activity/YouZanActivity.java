/*
 * Shows a shop page in a WebView, with the URL taken from the extra_youzan_goods_url extra. The
 * page loads only once the user is logged in: if not, LoginChecker runs first, and loading happens
 * in its success callback. Back steps through web history before closing. Closing when at most one
 * activity is tracked starts the main screen first.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.callback.LoginCallback;
import com.jaltaren.loseweight.base.ActivityStack;
import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.ui.activity.base.ToolbarActivity;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.LoginChecker;

/**
 * 有赞商城
 */
public class YouZanActivity extends ToolbarActivity {

    @Bind(R.id.web_view)
    WebView webView;

    private TextView titleView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        ButterKnife.bind(this);

        // Without a login, only the onSuccess callback triggers loading, so a failed login leaves
        // the page empty.
        if (!AppContext.getInstance().isLoggedIn()) {
            LoginChecker.checkLogin(this, new LoginCallback() {
                @Override public void onSuccess() {
                    loadGoodsUrl();
                }

                @Override public void onFailure() {

                }
            });
        } else {
            loadGoodsUrl();
        }
    }

    private void loadGoodsUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            String goodsUrl = intent.getStringExtra("extra_youzan_goods_url");
            // A missing or empty extra leaves the WebView blank.
            if (!TextUtils.isEmpty(goodsUrl)) {
                loadPage(goodsUrl);
            }
        }
    }

    private void loadPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void initToolbar(Toolbar toolbar, TextView textView) {
        super.initToolbar(toolbar, textView);
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        titleView = textView;
    }

    @Override public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        ActivityStack activityStack = ActivityStack.getInstance();
        int count = activityStack.size();
        // A count of 1 means only this activity is tracked, and 0 is treated the same; in both
        // cases the main screen is started before this one closes.
        if (count <= 1) {
            ActivityUtils.startMainActivity(this, true);
        }
        super.finish();
    }
}
