/*
 * Searches the food and sport raw resources for entries whose title contains a typed keyword, and
 * lists the matches. A button tap checks the input, stores the trimmed keyword in str_text, and
 * calls SearchableData. SearchableData parses both resources on a worker thread and posts
 * HANDLE_PRODUCT. The handler then filters both lists on the main thread and sets the adapter.
 * Each search opens and parses both resources again from the start.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltaren.loseweight.adapter.LiaojieListViewAdapter;
import com.jaltaren.loseweight.dataload.DataParsing;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.FoodBean;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 瘦身课堂 更多 内查Activity
 */
public class Liaojiemore_Search_Activity extends Activity {

	private ImageView back;
	private RelativeLayout rl_lv;
	private ListView lv;	//显示列表信息
	private LinearLayout.LayoutParams params;
	
	private List<FoodBean> listData = null;
	private List<FoodBean> lists1 = null;
	private List<FoodBean> lists2 = null;
	private DataParsing dataParsing = new DataParsing();
	private InputStream inputStream1 = null;
	private InputStream inputStream2 = null;
	private LiaojieListViewAdapter liaojieListViewAdapter = null; 	//数据适配器
	private EditText edText;
	private Button btn_search;
	private String str_text;
	
	private InputMethodManager imm;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_PRODUCT://获取成功
				//按关键字筛选数据并给listview设置数据
				listData = new ArrayList<FoodBean>();
				// The placeholder shown by init is hidden once parsing succeeds, even when nothing
				// matches.
				rl_lv.setVisibility(View.GONE);
				for(FoodBean fb1 : lists1) {
					// A case-sensitive substring test, for example "rice" matches "fried rice" but
					// not "Rice"; str_text is never empty here because the button rejects blank
					// input.
					if((fb1.getTitle().indexOf(str_text)) != -1) {
						// Matches are copied into new FoodBean instances, with food matches first
						// and sport matches after them.
						FoodBean fBean = new FoodBean(fb1.getId(),fb1.getImg(),fb1.getTitle(),fb1.getColorie(),fb1.getCid(),fb1.getPid());
						listData.add(fBean);
					}
				}
				for(FoodBean fb2 : lists2) {
					if(fb2.getTitle().indexOf(str_text) != -1) {
						FoodBean fBean = new FoodBean(fb2.getId(),fb2.getImg(),fb2.getTitle(),fb2.getColorie(),fb2.getCid(),fb2.getPid());
						listData.add(fBean);
					}
				}
				
				// When nothing matches, the adapter is left unchanged, so the list still shows the
				// previous search's results, if any.
				if(listData.isEmpty()) {
					Toast.makeText(getApplicationContext(), "按关键字未找到相关内容，请重新输入...", Toast.LENGTH_LONG).show();
				}else {
					liaojieListViewAdapter = new LiaojieListViewAdapter(Liaojiemore_Search_Activity.this, listData,params);
					lv.setAdapter(liaojieListViewAdapter);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liaojiemore_search);
		init();
		Listener();
	}
	
	private void Listener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		edText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input that is only whitespace trims to "" and is rejected; the keyboard is
				// hidden in either case.
				if(edText.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入关键字后查询...", Toast.LENGTH_LONG).show();
				}else {
					// Set before the worker thread starts, because the handler reads str_text once
					// parsing finishes.
					str_text = edText.getText().toString().trim();					
					SearchableData();
				}
				imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Fresh streams are needed for each call, since the previous ones have already been read.
	 */
	private  void SearchableData() {
		inputStream1 = getResources().openRawResource(R.raw.foodlibrary);
		inputStream2 = getResources().openRawResource(R.raw.sportslibrary);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					lists1 = dataParsing.getFoodBean(inputStream1,Liaojiemore_Search_Activity.this);
					lists2 = dataParsing.getFoodBean(inputStream2,Liaojiemore_Search_Activity.this);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_PRODUCT));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		edText = (EditText) findViewById(R.id.et_text);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv = (ListView) findViewById(R.id.lv);
		rl_lv = (RelativeLayout) findViewById(R.id.rl_lv);
		rl_lv.setVisibility(View.VISIBLE);
		params = new LinearLayout.LayoutParams(
				AppFlag.getPhoneWidth(), AppFlag.getPhoneHeight()/10);		//定义布局的宽度
		// Used by the search button to dismiss the soft keyboard.
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Analytics session hooks, paired with onPause below.
	 */
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	};
	 protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
	 };

	
}
