/*
 * Stand-in for the YouZan shop SDK (not served by any registry). The shop is an outside service:
 * the bridge only installs the given clients on the WebView.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YouzanBridge {

    private final WebView webView;
    private WebViewClient webClient;
    private WebChromeClient chromeClient;

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static YouzanBridge build(Activity activity, WebView webView) {
        return new YouzanBridge(webView);
    }

    public YouzanBridge setWebClient(WebViewClient client) {
        this.webClient = client;
        return this;
    }

    public YouzanBridge setChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        return this;
    }

    public YouzanBridge create() {
        if (webClient != null) {
            webView.setWebViewClient(webClient);
        }
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        return this;
    }
}
