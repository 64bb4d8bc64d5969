/*
 * Shows twelve diet-method pictures in a grid and opens Strategy_LoseItemActivity for the tapped
 * one. LoadData builds one SimpleAdapter row per drawable in imgs and registers this activity as
 * the item click listener. onItemClick turns the zero-based position into a 1-based number that
 * selects the "Title" extra and is appended to HttpUrl.dietaryPath to form the "Path" extra.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.HttpUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class Dietary_LoseActivity extends Activity implements AdapterView.OnItemClickListener{
	private ImageView back = null;
	private GridView gv = null;
	private LinearLayout ll = null;
	private View view = null;	
	
	private LinearLayout.LayoutParams params = null;
	private String urlString =null;
	/**
	 * Order matters: the drawable at index i is item number i+1, which must line up with the
	 * titles in onItemClick and with the number appended to the path.
	 */
	private int[] imgs = {
			R.drawable.fengmi_2x, R.drawable.shuiguo_2x, R.drawable.zhongyao_2x,
			R.drawable.suannai_2x, R.drawable.tang_2x, R.drawable.kafei_2x,
			R.drawable.shipu_2x, R.drawable.lingshi_2x, R.drawable.shengjiang_2x, 
			R.drawable.hongjiu_2x, R.drawable.niunai_2x,R.drawable.jidan_2x};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dietary_lose);
		init();
		LoadData();
		Listener();
	}

	
	private void Listener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Dietary_LoseActivity.this.finish();
			}
		});
	}
	private void LoadData() {
		ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imgs.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// SimpleAdapter binds the int under "pic" to R.id.imgv as an image resource.
			map.put("pic", imgs[i]);
			al.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, al, R.layout.dietary_lose_cell,
				new String[] { "pic" }, new int[] { R.id.imgv });
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}


	private void init() {
		back = (ImageView) this.findViewById(R.id.back);
		gv = (GridView) this.findViewById(R.id.gv);
		view = Dietary_LoseActivity.this.getLayoutInflater().inflate(R.layout.dietary_lose_cell, null);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		// Cell width is a third of the screen minus 20 px and height keeps a 186:206 ratio: on
		// 1080 px, 1060/3 = 353 and 353*206/186 = 390.
		int Width = (AppFlag.getPhoneWidth()-20) / 3;
		int height = Width * 206 / 186;
		params = new LinearLayout.LayoutParams(Width, height);
		ll.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the first cell (position 0) gives num 1, the first title and a Path ending in
		// "1"; a number above 12 would send a Path but no Title.
		int num = position + 1;
		urlString = HttpUrl.dietaryPath + num;
		Intent intent = new Intent(this, Strategy_LoseItemActivity.class);
		switch (num) {
		case 1:
			intent.putExtra("Title", "蜂蜜减肥");
			break;
		case 2:
			intent.putExtra("Title", "水果减肥");
			break;
		case 3:
			intent.putExtra("Title", "中药减肥");
			break;
		case 4:
			intent.putExtra("Title", "酸奶减肥");
			break;
		case 5:
			intent.putExtra("Title", "减肥汤");
			break;
		case 6:
			intent.putExtra("Title", "减肥咖啡");
			break;
		case 7:
			intent.putExtra("Title", "瘦身减肥");
			break;
		case 8:
			intent.putExtra("Title", "减肥零食");
			break;
		case 9:
			intent.putExtra("Title", "生姜红茶减肥");
			break;
		case 10:
			intent.putExtra("Title", "红酒减肥");
			break;
		case 11:
			intent.putExtra("Title", "牛奶减肥");
			break;
		case 12:
			intent.putExtra("Title", "鸡蛋减肥");
			break;
		default:
			break;
		}
		intent.putExtra("Path", urlString);
		startActivity(intent);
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
