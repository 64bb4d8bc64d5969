/*
 * Shows a list of strategy items for one category. Title and Path arrive in the Intent extras. The
 * title is shown in tv_title, and Path is loaded on a worker thread into lists. handler then sets
 * the adapter on the main thread and attaches ScrollListener. The refresh button repeats the load.
 * Pull-to-refresh only stops its spinner after a second and does not reload. ScrollListener hides
 * or shows the top button by scroll direction and shows the end toast once through endFlag.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.loseweight.adapter.StrategyListViewAdapter;
import com.jaltaren.loseweight.dataload.DataParsing;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.ConnectInternet;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.StrategyBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 攻略
 */
public class Strategy_LoseItemActivity extends Activity {
	
	private ListView lView;
	private ImageView back,refresh,top;
	private TextView tv_title;		
	private String title;
	private String path;

	private StrategyBean strategyBean;
	private SwipeRefreshLayout pull;
	private RelativeLayout relativeLayoutPB = null; 				//等待条

	private LinearLayout.LayoutParams params=null;
		
	private List<StrategyBean> lists;
	private StrategyListViewAdapter strategyListViewAdapter;
	
	private DataParsing dataParsing = new DataParsing();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_lose);
		
		// The order matters: init finds the views, loadBundleData needs tv_title, loadData needs
		// path, and Listener needs back, refresh and top.
		init();
		loadBundleData();
		loadData();
		Listener();

	}
	private void Listener() {
		// 返回
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}		
		});
		//刷新监听
				refresh.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						loadData();
					}				
				});
		top.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// 点击时，回到头部
				lView.setSelectionFromTop(0, 0);
			}			
		});		
	}
	/**Intent传递数据*/
	private void loadBundleData() {
		// getExtras returns null when the Intent has no extras, so callers must pass Title and
		// Path, as Sign_LoseActivity's onItemClick does.
		Intent intent=getIntent();
		Bundle bundle =intent.getExtras();//获得Intent中的Bundle数据
		title=bundle.getString("Title");
		path=bundle.getString("Path");
	
		tv_title.setText(title);	
	}
	private void loadData() {
		relativeLayoutPB.setVisibility(View.VISIBLE);
		// Called before the thread starts; the load goes ahead whatever this reports.
		ConnectInternet.testNetwork(Strategy_LoseItemActivity.this);
		new Thread(new Runnable() {			
			public void run() {
				try {
					// lists is written on the worker thread and read on the main thread only after
					// HANDLE_PRODUCT is delivered.
					lists = dataParsing.getStrategyBean(path,Strategy_LoseItemActivity.this);					
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_PRODUCT));
				} catch (Exception e) {
					//返回主UI线程异常
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}		
		}).start();
	}
	/**
	 * HANDLE_PRODUCT shows the list; after a failure (HANDLE_ERROR) the wait bar is hidden and the
	 * network error shown. Unlike ShoppersActivity there is no null check, so whether a null lists
	 * is allowed depends on StrategyListViewAdapter.
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg)	{
			switch(msg.what)
			{
			case SomeFlagCode.HANDLE_PRODUCT:
				// A new adapter is built on each load, replacing the previous list entirely.
				strategyListViewAdapter = new StrategyListViewAdapter(Strategy_LoseItemActivity.this,lists,params);
				lView.setAdapter(strategyListViewAdapter);		
				relativeLayoutPB.setVisibility(View.GONE);			
				// lv的滚动监听
                lView.setOnScrollListener(new ScrollListener());
				break;
			case SomeFlagCode.HANDLE_ERROR:
				relativeLayoutPB.setVisibility(View.GONE);
				Toast.makeText(Strategy_LoseItemActivity.this, R.string.str_network_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**初始化所有控件*/
	private void init() {
		pull=(SwipeRefreshLayout) findViewById(R.id.pull);
		// Listener here is the inner OnRefreshListener class, not the Listener() method of the
		// same name.
		pull.setOnRefreshListener(new Listener());  
		pull.setColorScheme(R.color.white,android.R.color.white,R.color.white,android.R.color.white);  

		back =(ImageView) findViewById(R.id.back);
		refresh = (ImageView)findViewById(R.id.refresh_iv);
		top =(ImageView) findViewById(R.id.top);
		tv_title =(TextView) findViewById(R.id.title);
		lView = (ListView)findViewById(R.id.lv);
		// Square layout params half the screen wide, passed to the adapter for item images; for
		// example, 1080 gives 540 by 540.
		params = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth()/2,AppFlag.getPhoneWidth()/2);   
		relativeLayoutPB = (RelativeLayout)findViewById(R.id.relativeLayoutPB);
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
	public  class Listener implements SwipeRefreshLayout.OnRefreshListener{
		 @Override
		 public void onRefresh() {
			 // Posts to the main thread and clears the spinner after 1000 ms; lists is not
			 // reloaded here.
			 new Handler().postDelayed(new Runnable(){    
		            public void run() {    
		            	pull.setRefreshing(false);
		            }    
		        }, 1000); 
		 }
	}
	/**
	 * First visible row at the last scroll stop, the reference point for deciding scroll direction
	 * in onScroll.
	 */
	int lastNum=0;
	/**
	 * Shared by every ScrollListener, and cleared once the end toast has appeared; it is not reset
	 * when the list reloads.
	 */
	private boolean endFlag=true;
	/**
	 * ListView的滚动监听
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {
		
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {//当不滚动时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Updated only when scrolling settles, so each new scroll is measured from the
                // last resting row.
                lastNum = lView.getFirstVisiblePosition();
		
                if(lastNum == 0){
                	top.setVisibility(View.GONE);
                }
            }
        }
		
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
	    {
        	// 当前页面最后一行的ID
	    	int lastItemid = lView.getLastVisiblePosition();					
        	// With 15 items, the last item is visible when getLastVisiblePosition returns 14,
        	// because 14 + 1 equals totalItemCount.
        	if((endFlag) && (lastItemid + 1) == totalItemCount) {
        		// 滚动到最后一项时只提示一次
        		endFlag = false;
        		Toast.makeText(Strategy_LoseItemActivity.this, "没有更多数据了……", Toast.LENGTH_SHORT).show();
        	}
        	// A first row past lastNum means scrolling down, which hides the button; a row before
        	// it shows the button; no change leaves it alone.
        	if(lView.getFirstVisiblePosition() - lastNum > 0){				// 当滚动时，隐藏头部
        		top.setVisibility(View.GONE);
            } else if (lView.getFirstVisiblePosition() - lastNum < 0){		// 当滚动时，显示头部
            	top.setVisibility(View.VISIBLE);
            }
	    }
    }
}
