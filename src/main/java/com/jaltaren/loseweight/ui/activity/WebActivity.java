/*
 * Shows a web page, Youzan shop pages included, in a WebView with a toolbar title, pull-to-refresh
 * and a share popup. onCreate configures the views and WebView, then handleIntent reads the
 * intent's URL and either appends the stored user ID, opens a native screen that UriUtils
 * resolves, asks for login first, or calls loadUrl. loadUrl attaches PageWebClient and
 * ShareChromeClient: after each page loads, the first logs the page's share meta tags to the
 * console and the second parses those lines into the share fields that showSharePopup reads.
 * finish() routes to the main or login screen when MainActivity is not on the stack.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.ActivityStack;
import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.callback.LoginCallback;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.dialog.SharePopupWindow;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.LoginChecker;
import com.umeng.socialize.UMShareAPI;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/**
 * 利用有赞提供的SDK就可以加载有赞的店铺，普通的H5网页也可以
 */
public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.web_view)
    WebView mWebView;

    @Bind(R.id.tool_bar_back_image)
    ImageView backButton;

    @Bind(R.id.tool_bar_title)
    TextView titleView;

    @Bind(R.id.tool_bar_refresh)
    ImageView shareButton;

    @Bind(R.id.web_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The URL from the latest intent, with the user ID appended in one case; the login callback
     * reads this field when it later loads the page.
     */
    private String url;

    private JsBridge jsBridge;

    /**
     * Filled by ShareChromeClient from console messages and passed unchanged to the popup; each
     * stays null until a page reports its value.
     */
    private String shareContent;
    private String shareImage;
    private String shareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // All setup below, loading the intent's URL included, runs only when the web view was
        // bound.
        if (mWebView != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }

            });
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    //分享
                    showSharePopup();

                }
            });

            WebSettings webSettings = mWebView.getSettings();

            // Appends a fixed token to the existing user agent, so every request from this view
            // carries it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " 21tian");

            webSettings.setJavaScriptEnabled(true);

            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            jsBridge = new JsBridge();

            //这里是向WebView中注册一个js接口，
            //js端会发现window对象有一个demo对象
            mWebView.addJavascriptInterface(jsBridge, "demo");
            // SwipeRefreshLayout
            swipeRefreshLayout.setColorSchemeResources(R.color.font_blue,
                    R.color.cl_yellow, R.color.cl_red, R.color.cl_green);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setRefreshing(false);
            handleIntent(getIntent());
        }
    }

    private void showSharePopup() {

        SharePopupWindow window = new SharePopupWindow(this);
        window.setContent(shareContent);
        // Shares the web view's current URL rather than the intent's, so after in-page navigation
        // the page now shown is shared.
        window.setUrl(mWebView.getUrl());
        window.setTitle(shareTitle);
        window.setImage(shareImage);
        window.setAnimationStyle(R.style.SharePopupWindowAnimation);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            boolean isYouzan = intent.getBooleanExtra("extra_is_youzan", false);
            url = intent.getStringExtra("extra_web_url");
            if (!TextUtils.isEmpty(url)) {

                // 该地址需要拼接上用户ID
                if(url.equals("http://service.example:8686/train/customInfo/")) {

                    String userId = AppPreferences.getInstance().getString(AppPreferences.KEY_USER_ID,"");
                    url += userId;
                    loadUrl(url);

                } else {

                    // A non-null result names a native screen for this link, which is opened
                    // instead of loading the page.
                    Intent linkIntent = UriUtils.resolveIntent(Uri.parse(url), this);
                    if (linkIntent == null) {
                        // Login is asked for only on Youzan pages, and only when the user is
                        // logged out or MainActivity is not on the stack; success loads the url
                        // field, failure shows a toast and finishes through the override below.
                        if (isYouzan && (!AppContext.getInstance().isLoggedIn() || !ActivityStack.getInstance().contains(MainActivity.class))) {
                            //登录
                            LoginChecker.checkLogin(this, new LoginCallback() {

                                @Override
                                public void onSuccess() {
                                    loadUrl(url);
                                }

                                @Override
                                public void onFailure() {
                                    showToast("有赞未登录");
                                    finish();

                                }
                            });
                        } else {
                            loadUrl(url);
                        }
                    } else {
                        String cls = linkIntent.getComponent().getClassName();
                        // If the target is another WebActivity this one stays open; otherwise it
                        // closes with super.finish(), which skips this class's finish() and its
                        // jump to the main or login screen.
                        boolean shouldNotFinishCurrentActivity = cls.contains("WebActivity");
                        startActivity(linkIntent);
                        if (!shouldNotFinishCurrentActivity) {
                            LoginChecker.reset();
                            super.finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRefresh() {
        mWebView.reload();
        // The spinner is stopped right after the reload starts, so it does not wait for the page
        // to finish.
        swipeRefreshLayout.setRefreshing(false);
    }


    private void loadUrl(String url) {
        YouzanBridge.build(this, mWebView).
                setWebClient(new PageWebClient()).setChromeClient(new ShareChromeClient()).create();
        // The token cookie goes only to URLs whose host equals the API host; it is set before
        // loadUrl so the first request carries it, and is just accessToken= when no token is
        // stored.
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ApiClient.BASE_URL).getHost())) {
            CookieManager.getInstance().setCookie(url, "accessToken=" + AppPreferences.getInstance().getString(AppPreferences.KEY_ACCESS_TOKEN, ""));
        }
        mWebView.loadUrl(url);

    }

    //处理页面内跳转，并在页面加载完成后读取分享信息
    private class PageWebClient extends YouzanWebClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The share button is hidden on every navigation and comes back only when the next
            // page logs lean-share:true.
            shareButton.setVisibility(View.INVISIBLE);
            // Returning true stops the WebView from loading the link, since a native screen is
            // opened for it instead.
            boolean result = true;
            Intent intent = UriUtils.resolveIntent(Uri.parse(url), WebActivity.this);
            if (intent == null) {
                result = super.shouldOverrideUrlLoading(view, url);
            } else {
                startActivity(intent);
            }
            return result;
        }

        /**
         * 把页面中关于分享的meta信息输出到Console，由ShareChromeClient捕捉出来
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each script logs a fixed prefix plus the content of the first meta tag with that
            // name; if the tag is missing the script fails before logging, so the matching field
            // keeps its earlier value.
            view.loadUrl("javascript:console.log('lean-share:'+document.getElementsByName('x-lean-allow-share')[0].getAttribute('content'))");
            view.loadUrl("javascript:console.log('lean-img:'+document.getElementsByName('x-lean-share-img')[0].getAttribute('content'))");  // 添加这一个分享图片
            view.loadUrl("javascript:console.log('lean-content:'+document.getElementsByName('x-lean-share-content')[0].getAttribute('content'))");
            view.loadUrl("javascript:console.log('lean-title:'+document.getElementsByName('x-lean-share-title')[0].getAttribute('content'))");


        }
    }


    //关于更新控件的逻辑
    private class ShareChromeClient extends YouzanChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String s = consoleMessage.message();
            // Every branch checks that the activity is still alive before touching views or
            // fields; a lean-share value other than true leaves the button as it is.
            if (!TextUtils.isEmpty(s) && s.contains("lean-share:true") && !ActivityUtils.isActivityDestroyed(WebActivity.this)) {

                shareButton.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(s) && s.contains("lean-img:") && !ActivityUtils.isActivityDestroyed(WebActivity.this)) {

                // The offset is the prefix length: for the message lean-img:abc the 9 characters
                // of lean-img: are skipped, leaving abc; 13 and 11 below are the lengths of
                // lean-content: and lean-title:.
                shareImage = s.substring(s.indexOf("lean-img:") + 9); // 这里存在一个索引的问题因为第9个开始，因此才会从index+9
            }

            if (!TextUtils.isEmpty(s) && s.contains("lean-content:") && !ActivityUtils.isActivityDestroyed(WebActivity.this)) {

                shareContent = s.substring(s.indexOf("lean-content:") + 13);
            }
            if (!TextUtils.isEmpty(s) && s.contains("lean-title:") && !ActivityUtils.isActivityDestroyed(WebActivity.this)) {

                shareTitle = s.substring(s.indexOf("lean-title:") + 11);
            }

            return super.onConsoleMessage(consoleMessage);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share API so that share flows started from the popup can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the activity only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void finish() {
        // Every finish through this override resets LoginChecker first; with MainActivity missing
        // from the stack it opens the main screen when a user ID is stored and the login screen
        // otherwise, else it reports RESULT_OK to the caller.
        LoginChecker.reset();
        if (!ActivityStack.getInstance().contains(MainActivity.class)) {
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getString(AppPreferences.KEY_USER_ID, ""))) {
                ActivityUtils.startMainActivity(this, true);
            } else {
                ActivityUtils.startLoginActivity(this);
            }
        } else {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * 这里的代码表示JS调用Native的代码逻辑
     */
    final class JsBridge {

    }
}
