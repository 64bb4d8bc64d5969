/*
 * Reads a title and a web address from the starting intent. It shows the title in the header and
 * loads the address in the custom web view. Back finishes the screen, and the resume and pause
 * hooks report to the analytics agent.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltaren.loseweight.myview.MyWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 攻略文章页：标题 "Title"，网页 "Url"
 */
public class StrategyWeb_ViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_web_view);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("Title"));
		MyWebView web = (MyWebView) findViewById(R.id.webView);
		// Setting a plain WebViewClient makes links that are followed load inside this web view
		// rather than being handed to another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("Url"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
