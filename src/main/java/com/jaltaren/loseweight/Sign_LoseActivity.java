/*
 * Shows a grid of nine category images and opens Strategy_LoseItemActivity for the tapped one.
 * LoadData builds one map per drawable in imgs, keyed "pic", which SimpleAdapter binds to
 * R.id.imgv in each cell. onItemClick turns the cell position into a 1-based category number,
 * appends it to HttpUrl.signPath and passes that as "Path", with a matching "Title", in the
 * Intent.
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

/**
 * 减脂利器
 */
public class Sign_LoseActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private GridView gv;
	private ImageView back;
	/**图片*/
	private int[] imgs = new int[]{R.drawable.zhenjiu2x,
			R.drawable.cao2x,
			R.drawable.pianfang2x,
			R.drawable.mifang2x,
			R.drawable.paidu2x,
			R.drawable.nvxing2x,
			R.drawable.jianmei2x,
			R.drawable.nanxing2x,
			R.drawable.anli2x};
	/**网址－一级减脂*/
	private String urlString =null;
	private LinearLayout ll;
	private LinearLayout.LayoutParams params;
	/**
	 * A standalone inflation of the cell layout, used only to reach ll and set its size in init.
	 */
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_lose);
		
		init();
		LoadData();
		Listener();
	}
	private void Listener() {
		// 返回
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}		
		});
	}
	private void LoadData() {
		// 使用SimpleAdapter加载网格数据
		ArrayList<HashMap<String,Object>> al = new ArrayList<HashMap<String,Object>>();
		// The order of imgs fixes the grid order; positions 0 to 8 become categories 1 to 9 in
		// onItemClick.
		for(int i = 0;i < imgs.length;i++){
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("pic", imgs[i]);
			al.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this,
				al,
				R.layout.dietary_lose_cell,
				new String[]{"pic"},
				new int[]{R.id.imgv});
		gv.setAdapter(adapter);
		// 网格点击
		gv.setOnItemClickListener(this);
	}
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		gv = (GridView)findViewById(R.id.gv);	
		view = getLayoutInflater().inflate(R.layout.dietary_lose_cell, null);		
		ll = (LinearLayout) view.findViewById(R.id.ll);
		
		// Three cells per row minus 20 pixels, with height scaled by 206/186. For a 1080-pixel
		// screen: width 353, height 353*206/186 = 390. Multiplying before dividing keeps integer
		// precision.
		int Width =(AppFlag.getPhoneWidth()-20)/3;
		params = new LinearLayout.LayoutParams(Width,Width*206/186);
		ll.setLayoutParams(params);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 按分类序号拼接网址
		urlString=HttpUrl.signPath+(position+1);
		 
		Intent intent =new Intent(Sign_LoseActivity.this,Strategy_LoseItemActivity.class);
		// Cases 1 to 9 cover every cell, because imgs has nine entries.
		switch (position+1) {
		case 1:
			intent.putExtra("Title", "针灸减肥");
			break;
		case 2:
			intent.putExtra("Title", "减肥操");
			break;
		case 3:
			intent.putExtra("Title", "减肥偏方");
			break;
		case 4:
			intent.putExtra("Title", "减肥秘方");
			break;
		case 5:
			intent.putExtra("Title", "排毒养颜");
			break;
		case 6:
			intent.putExtra("Title", "女性减肥");
			break;
		case 7:
			intent.putExtra("Title", "健美操");
			break;
		case 8:
			intent.putExtra("Title", "男性减肥");
			break;
		case 9:
			intent.putExtra("Title", "网友减肥案例");
			break;
		}
		// Path is set for every tap, whether or not a title case matched.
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
