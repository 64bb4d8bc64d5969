/*
 * Stand-in for Umeng share's WeChat callback screen, the screen WeChat returns to after a share or
 * sign-in. WeChat is not available here, so nothing returns to it: a plain screen.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
