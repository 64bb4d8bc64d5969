/*
 * Hosts a web page inside a WebView, with pull-to-refresh and a share button. The URL arrives in
 * the extra_web_url extra, and handleIntent, run from onCreate and onNewIntent, does one of three
 * things with it: it hands it to a screen resolved by UriUtils, forwards shop links to
 * WebActivity, or loads it with an accessToken cookie when its host matches the API host. After
 * each page load, UrlWebViewClient injects scripts that log the page's share meta tags to the
 * console. FileChooserChromeClient parses those logs into the share fields that showSharePopup
 * reads, and it opens a camera-or-gallery chooser whose result comes back through
 * onActivityResult.
 */
package com.jaltaren.loseweight.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.ActivityStack;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.dialog.SharePopupWindow;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.UriUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebUserInfoActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.tool_bar_back_image)
    ImageView backButton;
    @Bind(R.id.tool_bar_title)
    TextView titleView;
    @Bind(R.id.tool_bar_refresh)
    ImageView shareButton;
    @Bind(R.id.web_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.web_view)
    WebView mWebView;

    /**
     * Pending file-input callback, held from onShowFileChooser until onActivityResult answers it
     * and clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * "file:" URI string of the temp photo handed to the camera app, used as the result when the
     * camera returns no data intent.
     */
    private String cameraImagePath;
    private String currentUrl;
    /**
     * Share fields filled from console messages, which stay null until a page logs the matching
     * meta tag.
     */
    private String shareImageUrl;
    private String shareContent;
    private String shareTitle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // Matches the null checks in onPause and onResume: without the web view, no listeners or
        // loading are set up.
        if (mWebView == null) {
            return;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showSharePopup();
            }
        });

        currentUrl = getIntent().getStringExtra("extra_web_url");
        CookieManager cookieManager = CookieManager.getInstance();
        String token = AppPreferences.getInstance().getString(AppPreferences.KEY_ACCESS_TOKEN, "");
        String cookieValue = "accessToken=" + token;
        // The token cookie is set only when the page's host equals the API host, so pages on other
        // hosts load without it.
        if (TextUtils.equals(Uri.parse(currentUrl).getHost(), Uri.parse(ApiClient.BASE_URL).getHost())) {
            cookieManager.setCookie(currentUrl, cookieValue);
        }
        mWebView.loadUrl(currentUrl);

        WebSettings settings = mWebView.getSettings();

        // Appends a marker to the default user agent so requests and scripts from this WebView can
        // be told apart from a plain browser.
        settings.setUserAgentString(settings.getUserAgentString() + " 21tian");
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        JsBridge jsBridge = new JsBridge();
        // Exposes the bridge object to page scripts under the global name demo.
        mWebView.addJavascriptInterface(jsBridge, "demo");

        swipeRefreshLayout.setColorSchemeResources(R.color.font_blue,
                R.color.cl_yellow,
                R.color.cl_red,
                R.color.cl_green);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setRefreshing(false);

        // For ordinary pages, handleIntent rereads the URL and loads it through loadUrlWithCookie.
        // That method is where the clients that drive titles, sharing and file uploads are
        // installed.
        handleIntent(getIntent());
    }

    /**
     * Routes the URL carried by the intent, and does nothing when extra_web_url is absent or
     * empty.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            boolean isYouZanUrl = intent.getBooleanExtra("extra_is_youzan", false);
            currentUrl = intent.getStringExtra("extra_web_url");
            if (!TextUtils.isEmpty(currentUrl)) {
                Uri uri = Uri.parse(currentUrl);
                // 判断链接是不是应该在新页面打开
                Intent newIntent = UriUtils.resolveIntent(uri, this);
                if (null == newIntent) {
                    // 判断加载的是否是有赞商城
                    if (isYouZanUrl) {
                        Intent breakIntent = new Intent(this, WebActivity.class);
                        breakIntent.putExtra("extra_is_youzan", true);
                        breakIntent.putExtra("extra_web_url", currentUrl);
                        startActivity(breakIntent);
                        // Calls the base finish directly, which bypasses this class's override, so
                        // no main or login screen is started.
                        super.finish();
                    } else {
                        // 普通H5带accessToken的cookie参数的加载方式
                        loadUrlWithCookie(currentUrl);
                    }
                } else {
                    // Compares by class-name substring, so an intent that resolves to this same
                    // activity keeps the current instance open beneath the new one.
                    boolean isUserActivity = newIntent.getComponent().getClassName().contains("WebUserInfoActivity");
                    startActivity(newIntent);
                    if (!isUserActivity) {
                        super.finish();
                    }
                }
            }
        }
    }

    /**
     * Re-runs the routing when an existing instance receives a new intent, which replaces
     * currentUrl.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The spinner is stopped right after the reload is requested, not when the page finishes.
     */
    @Override public void onRefresh() {
        mWebView.reload();
        swipeRefreshLayout.setRefreshing(false);
    }

    final class JsBridge {
    }

    /**
     * Installs both clients before loading, so the first load already gets title updates, link
     * interception and the share scripts.
     */
    private void loadUrlWithCookie(String url) {
        mWebView.setWebViewClient(new UrlWebViewClient());
        mWebView.setWebChromeClient(new FileChooserChromeClient());

        CookieManager cookieManager = CookieManager.getInstance();
        String token = AppPreferences.getInstance().getString(AppPreferences.KEY_ACCESS_TOKEN, "");
        String cookieValue = "accessToken=" + token;
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ApiClient.BASE_URL).getHost())) {
            cookieManager.setCookie(url, cookieValue);
        }
        mWebView.loadUrl(url);
    }

    /**
     * Shares the URL the WebView currently shows, so navigation after the first load is reflected.
     */
    private void showSharePopup() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setContent(shareContent);
        sharePopupWindow.setUrl(mWebView.getUrl());
        sharePopupWindow.setTitle(shareTitle);
        sharePopupWindow.setImage(shareImageUrl);
        sharePopupWindow.setAnimationStyle(R.style.SharePopupWindowAnimation);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 40% opacity behind the popup.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The name follows JPEG_yyyyMMdd_HHmmss_, and createTempFile adds a unique suffix, so two
     * photos taken in the same second still get distinct files in the public Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 101 is the request code the file chooser starts with, and the null check ensures an
        // answer is sent only while a page is waiting.
        if (requestCode == 101 && filePathCallback != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A camera app writes to EXTRA_OUTPUT and may return no data intent, so the saved
                // temp path is used. A gallery pick returns its content URI as the data string.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraImagePath != null) {
                        results = new Uri[] {Uri.parse(cameraImagePath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[] {
                                Uri.parse(dataString)
                        };
                    }
                }
            }
            // A cancelled or empty pick is passed as null, meaning no file was chosen. Clearing
            // the field lets the next file input start fresh.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            // Other request codes also go to the share SDK, so its share flows get their results.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * If MainActivity is not in the stack, closing opens the main screen when a user id is stored
     * and the login screen otherwise. If it is in the stack, the caller just receives RESULT_OK.
     */
    @Override public void finish() {
        ActivityStack activityStack = ActivityStack.getInstance();

        if (!activityStack.contains(MainActivity.class)) {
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

    @Override protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through the generated binder.
        ButterKnife.unbind(this);
    }

    @Override public void onBackPressed() {
        // Back walks the WebView's own history first and leaves the activity only from its first
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class FileChooserChromeClient extends WebChromeClient {

        /**
         * Mirrors each page's document title into the toolbar.
         */
        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Callback used to handle the result of picking an image to upload
            if (WebUserInfoActivity.this.filePathCallback != null) {
                WebUserInfoActivity.this.filePathCallback.onReceiveValue(null);
            }
            WebUserInfoActivity.this.filePathCallback = filePathCallback;

            // The camera option is offered only if a camera app resolves and the temp file is
            // created; otherwise only the gallery picker appears.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                } catch (IOException ex) {
                    Log.e("webUserInfoActivity", "Unable to create Image File", ex);
                }
                // Continue only if the File was successfully created
                if (imageFile != null) {
                    // The "file:" prefix makes Uri.parse in onActivityResult produce a file-scheme
                    // URI for the same path.
                    cameraImagePath = "file:" + imageFile.getAbsolutePath();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[] {takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The chooser shows the gallery picker as its main choice and adds the camera intent,
            // when present, as an extra option.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 101);
            // Returning true tells the WebView that this activity will answer the callback.
            return true;
        }

        @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String str = consoleMessage.message();
            // Messages come from the scripts injected in onPageFinished. Each prefix is checked
            // separately and ignored once the activity is destroyed.
            if (!TextUtils.isEmpty(str)
                    && str.contains("lean-share:true")
                    && !ActivityUtils.isActivityDestroyed(WebUserInfoActivity.this)) {
                // A logged x-lean-allow-share value of true shows the button.
                shareButton.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(str)
                    && str.contains("lean-img:")
                    && !ActivityUtils.isActivityDestroyed(WebUserInfoActivity.this)) {
                // 9 is the length of "lean-img:", so only the remainder is kept; e.g.
                // "lean-img:a.png" yields "a.png".
                shareImageUrl = str.substring(str.indexOf("lean-img:") + 9);
            }

            if (!TextUtils.isEmpty(str)
                    && str.contains("lean-content:")
                    && !ActivityUtils.isActivityDestroyed(WebUserInfoActivity.this)) {
                // 13 is the length of "lean-content:".
                shareContent = str.substring(str.indexOf("lean-content:") + 13);
            }

            if (!TextUtils.isEmpty(str)
                    && str.contains("lean-title:")
                    && !ActivityUtils.isActivityDestroyed(WebUserInfoActivity.this)) {
                // 11 is the length of "lean-title:"; e.g. "lean-title:Hi" yields "Hi".
                shareTitle = str.substring(str.indexOf("lean-title:") + 11);
            }

            return super.onConsoleMessage(consoleMessage);
        }
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation hides the share button until the new page reports its share flag.
            shareButton.setVisibility(View.INVISIBLE);
            Intent intent = UriUtils.resolveIntent(Uri.parse(url), WebUserInfoActivity.this);
            // A null intent keeps the link in this WebView. Otherwise the resolved screen opens,
            // and returning true stops the WebView from loading the URL.
            if (intent == null) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                startActivity(intent);
                return true;
            }
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each script logs one meta tag's content with a prefix, which onConsoleMessage
            // parses. A page without a tag produces no matching message, so that field keeps its
            // previous value.
            view.loadUrl("javascript:console.log('lean-share:'+document.getElementsByName('x-lean-allow-share')[0].getAttribute('content'))");
            view.loadUrl("javascript:console.log('lean-img:'+document.getElementsByName('x-lean-share-img')[0].getAttribute('content'))");
            view.loadUrl("javascript:console.log('lean-content:'+document.getElementsByName('x-lean-share-content')[0].getAttribute('content'))");
            view.loadUrl("javascript:console.log('lean-title:'+document.getElementsByName('x-lean-share-title')[0].getAttribute('content'))");
        }
    }
}
