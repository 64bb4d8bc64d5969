/*
 * Stand-in for the YouZan shop SDK's page client (see YouzanBridge): a plain WebViewClient.
 */
package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

public class YouzanWebClient extends WebViewClient {
}
