/*
 * Lists saved history records from DataHelper in two modes that share one ListView: browse mode
 * with header ll1 and HistoryListViewAdapter, and edit mode with header ll2 and
 * History_editListViewAdapter. Each mode switch reloads the records from the database and installs
 * a new adapter. When selectHistory returns null the empty-state image replaces the list. The
 * empty action deletes all history rows and then reloads edit mode.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.loseweight.adapter.HistoryListViewAdapter;
import com.jaltaren.loseweight.adapter.History_editListViewAdapter;
import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.vo.HistoryMemoryBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HistoryMemory_Activity extends Activity{
	
	private ImageView back_1 = null,back_2 = null,history_no_collect = null;
	private TextView tv_edit = null,tv_empty = null;
	private LinearLayout ll1 = null,ll2 = null;
	private ListView lv = null;
	private LinearLayout.LayoutParams params = null;
	
	/**
	 * Null when selectHistory returned no list; tv_edit checks it to refuse entering edit mode.
	 */
	private List<HistoryMemoryBean> listBeans = null;
	private DataHelper dataHelper = null;
	private HistoryListViewAdapter historyListViewAdapter = null;
	private History_editListViewAdapter history_editListViewAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historymemory);
		init();
		LoadData();
		Listener();
	}
	
	private void LoadData() {
		// A fresh DataHelper on each load; tv_empty uses whichever instance the last load created,
		// which onCreate ensures exists.
		dataHelper = new DataHelper(this);
		listBeans = dataHelper.selectHistory();
		if (listBeans==null) {
			history_no_collect.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}else {
			lv.setVisibility(View.VISIBLE);
			history_no_collect.setVisibility(View.GONE);
			historyListViewAdapter = new HistoryListViewAdapter(this, listBeans, params);
			lv.setAdapter(historyListViewAdapter);
		}
	}
	
	private void LoadData_edit() {
		dataHelper = new DataHelper(this);
		listBeans = dataHelper.selectHistory();
		if (listBeans==null) {
			history_no_collect.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}else {
			lv.setVisibility(View.VISIBLE);
			history_no_collect.setVisibility(View.GONE);
			// Unlike browse mode, the edit adapter also receives the ListView and the empty-state
			// image.
			history_editListViewAdapter = new History_editListViewAdapter(this, listBeans, params,lv,history_no_collect);
			lv.setAdapter(history_editListViewAdapter);
		}
	}

	private void Listener() {
		back_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HistoryMemory_Activity.this.finish();		
			}
		});
		back_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving edit mode reloads from the database so rows removed while editing no
				// longer appear in the browse list.
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
				LoadData();
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no records there is nothing to edit, so the header stays in browse mode.
				if (listBeans!=null) {
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.VISIBLE);
					LoadData_edit();
				}
			}
		});
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloading right after the delete lets a null result from selectHistory switch
				// the screen to the empty-state image while the edit header stays shown.
				dataHelper.deleteHistoryAllRows();
				LoadData_edit();
			}
		});
	}
	
	private void init() {
		back_1 = (ImageView) this.findViewById(R.id.back_1);
		back_2 = (ImageView) this.findViewById(R.id.back_2);
		tv_edit = (TextView) this.findViewById(R.id.tv_edit);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
		ll1 = (LinearLayout) this.findViewById(R.id.ll1);
		ll2 = (LinearLayout) this.findViewById(R.id.ll2);
		lv = (ListView) this.findViewById(R.id.lv);
		history_no_collect = (ImageView) this.findViewById(R.id.no_collect_iv);
		// Every row is full screen width and a fifth of the screen height, e.g. 384 px on a 1920
		// px tall screen; both adapters receive these params.
		params = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth(), AppFlag.getPhoneHeight() / 5);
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
