/*
 * Shows a seasonal menu of four rows. Each row opens Strategy_LoseItemActivity with a title and a
 * path of HttpUrl.seasonPath plus a digit from 1 to 4, in spring, summer, autumn, winter order.
 * init locates the views and sets three layout heights from the screen width. It must run before
 * Listenter attaches the handlers, since those handlers go onto the views it finds.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.HttpUrl;
import com.umeng.analytics.MobclickAgent;

public class Season_LoseActivity extends Activity {

	private ImageView back;
	private LinearLayout ll,ll0,ll1;
	private LinearLayout.LayoutParams params,params2,params3;
	
	private LinearLayout ll_chun,ll_xia,ll_qiu,ll_dong;
	/**
	 * Shared by the four handlers and rewritten on every click before it is read.
	 */
	private String urlString;
	
	//屏幕的宽(以720p为基准)
	private int Width = 320;
	private int Heihgt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_season_lose);
		init();
		Listenter();
	}

	private void Listenter(){
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Season_LoseActivity.this.finish();
			}
		});
		ll_chun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The digit is concatenated as text, giving seasonPath + "1" for spring; the other
				// rows use 2, 3 and 4.
				urlString = HttpUrl.seasonPath +1;
				Intent intent = new Intent(Season_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "春季减肥");
				intent.putExtra("Path", urlString);
				startActivity(intent);

			}
		});
		ll_xia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				urlString = HttpUrl.seasonPath +2;
				Intent intent = new Intent(Season_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "夏季减肥");
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
		ll_qiu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				urlString = HttpUrl.seasonPath +3;
				Intent intent = new Intent(Season_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "秋季减肥");
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
		ll_dong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				urlString = HttpUrl.seasonPath +4;
				Intent intent = new Intent(Season_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "冬季减肥");
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
	}
	
	private void init(){
		back = (ImageView)findViewById(R.id.back);
		ll_chun = (LinearLayout)findViewById(R.id.ll_chun);
		ll_xia = (LinearLayout)findViewById(R.id.ll_xia);
		ll_qiu = (LinearLayout)findViewById(R.id.ll_qiu);
		ll_dong = (LinearLayout)findViewById(R.id.ll_dong);
		ll = (LinearLayout)findViewById(R.id.ll);
		ll0 = (LinearLayout)findViewById(R.id.ll0);
		ll1 = (LinearLayout)findViewById(R.id.ll1);
		// Replaces the field's initial 320 before any size is computed, so the three heights below
		// follow the real screen width.
		Width = AppFlag.getPhoneWidth();
		// All three heights scale a 720-pixel-wide design. At 1080 pixels, ll gets 1080*1280/720 =
		// 1920, ll0 gets 1080*78/720 = 117, and ll1 gets 1080*1115/720 = 1672 (1672.5 truncated).
		params = new LinearLayout.LayoutParams(Width,Width*1280/720);
		ll.setLayoutParams(params);
		params2 = new LinearLayout.LayoutParams(Width,Width*78/720);
		ll0.setLayoutParams(params2);
		params3 = new LinearLayout.LayoutParams(Width,Width*1115/720);
		ll1.setLayoutParams(params3);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume report, paired with the onPause report below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
