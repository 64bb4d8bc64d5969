/*
 * Shows a body-part menu whose content area is sized from the screen width. Each of the five part
 * buttons opens Strategy_LoseItemActivity with a title and a path built from HttpUrl.partPath plus
 * a digit. init finds the views and sizes the layout, and it must run before Listenter, which
 * attaches handlers to those views.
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

public class Part_LoseActivity extends Activity {
	
	private ImageView back;
	private ImageView iv_hand,iv_lian,iv_fu,iv_tun,iv_tui;
	private LinearLayout ll;
	private LinearLayout.LayoutParams params;
	/**
	 * Shared by all five handlers; each click overwrites it before reading it, so no value carries
	 * over from one click to the next.
	 */
	private String urlString;
	
	//屏幕的宽(以720p为基准)
	private int Width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_lose);
		init();
		Listenter();
	}

	private void Listenter(){
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Part_LoseActivity.this.finish();
			}
		});
		iv_hand.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The int is appended by string concatenation, so the path is partPath followed by
				// "5". The digit differs per button (arm 5, face 2, abdomen 4, buttocks 1, legs
				// 3), and the title passed with it is the only label for it.
				urlString = HttpUrl.partPath +5;
				Intent intent = new Intent(Part_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "瘦手臂");
				// The keys "Title" and "Path" are the same ones the season screen uses when it
				// starts this same activity.
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
		iv_lian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				urlString = HttpUrl.partPath +2;
				Intent intent = new Intent(Part_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "瘦脸");
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
		iv_fu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				urlString = HttpUrl.partPath +4;
				Intent intent = new Intent(Part_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "腹部减肥");
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
		iv_tun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				urlString = HttpUrl.partPath +1;
				Intent intent = new Intent(Part_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "臀部减肥");
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
		iv_tui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				urlString = HttpUrl.partPath +3;
				Intent intent = new Intent(Part_LoseActivity.this, Strategy_LoseItemActivity.class);
				intent.putExtra("Title", "腿部减肥");
				intent.putExtra("Path", urlString);
				startActivity(intent);
			}
		});
	}
	
	private void init(){
		back = (ImageView)findViewById(R.id.back);
		iv_hand = (ImageView)findViewById(R.id.iv_hand);
		iv_lian = (ImageView)findViewById(R.id.iv_lian);
		iv_fu = (ImageView)findViewById(R.id.iv_fu);
		iv_tun = (ImageView)findViewById(R.id.iv_tun);
		iv_tui = (ImageView)findViewById(R.id.iv_tui);
		ll = (LinearLayout)findViewById(R.id.ll);
		Width = AppFlag.getPhoneWidth();
		// The height keeps the 1280:720 ratio of the design: a 720-pixel-wide screen gets 1280 and
		// a 1080-pixel one gets 1920. Integer division truncates, so a width of 480 gives 853
		// rather than 853.33.
		params = new LinearLayout.LayoutParams(Width,Width*1280/720);
		ll.setLayoutParams(params);
		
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
