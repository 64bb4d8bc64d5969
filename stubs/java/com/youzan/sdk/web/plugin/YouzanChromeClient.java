/*
 * Stand-in for the YouZan shop SDK's chrome client (see YouzanBridge): a plain WebChromeClient.
 */
package com.youzan.sdk.web.plugin;

import android.webkit.WebChromeClient;

public class YouzanChromeClient extends WebChromeClient {
}
