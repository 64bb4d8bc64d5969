package com.jaltaren.loseweight.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 用于接收微信可能我们app返回数据的activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
