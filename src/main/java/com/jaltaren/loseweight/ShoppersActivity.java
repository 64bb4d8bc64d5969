/*
 * Shows a category's product list, loaded from HttpUrl.today_path plus catFlag. onCreate binds the
 * views, starts a background load and wires the buttons. The worker thread stores the result in
 * productBeans and posts HANDLE_PRODUCT, or HANDLE_ERROR on failure. handler then builds the
 * adapter on the main thread and attaches ScrollListener. ScrollListener compares the first
 * visible row with lastNum to show or hide the top button, and uses endFlag to show the
 * end-of-list toast once.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jaltaren.loseweight.adapter.NineContentListViewAdapter;
import com.jaltaren.loseweight.dataload.DataParsing;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.ProductBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 二级界面
 * 
 * 分类别加载所有列表数据
 */
public class ShoppersActivity extends Activity {

	/**
	 * Appended to HttpUrl.today_path in LoadingData to pick the category; with 0 the URL is
	 * today_path followed by "0".
	 */
	private int catFlag=0;					//取得的列表数据类别标识
	private ListView lv=null;						//内容列表视图								
	private List<ProductBean> productBeans=null;	 	//二级界面数据集合
	private DataParsing dataParsing = new DataParsing();			//解析解析数据类

	private String dayUrl=null;				//取得今日推荐的URL
	private NineContentListViewAdapter nineContentListViewAdapter=null;		//九宫弹出的列表视图对应的适配器
	
	private ImageView back=null;						// 返回
	private ImageView refresh=null;					// 刷新
	private RelativeLayout relativeLayoutPB=null; 				//等待条
	private ImageView top=null;
	
	/**
	 * init overwrites this with half the screen width, so 170 only holds before init runs.
	 */
	private int imageWidth = 170; 					// 切换后所获图片的宽度
	/**
	 * A width-by-width square passed to each adapter, so images are sized to half the screen.
	 */
	private LinearLayout.LayoutParams params=null;

    private int first=0;

	/**
	 * Runs on the main thread, where the list and wait bar may be touched. HANDLE_PRODUCT shows
	 * the list; the HANDLE_ERROR sent on failure hides the wait bar and says the network failed.
	 */
	Handler handler= new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{			
			case SomeFlagCode.HANDLE_PRODUCT:
				// productBeans is written by the loader thread before HANDLE_PRODUCT is sent, so by
				// then it holds the latest result.
				if(productBeans!=null){
					// A new adapter is built on every successful load, so a refresh replaces the
					// whole list rather than appending to it.
					nineContentListViewAdapter=new NineContentListViewAdapter(ShoppersActivity.this,productBeans,params);
					lv.setAdapter(nineContentListViewAdapter);
					relativeLayoutPB.setVisibility(View.GONE);
					// lv的滚动监听
                    lv.setOnScrollListener(new ScrollListener());
				}
				break;
			case SomeFlagCode.HANDLE_ERROR:
				relativeLayoutPB.setVisibility(View.GONE);
				Toast.makeText(ShoppersActivity.this, R.string.str_network_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * init must run first: LoadingData shows relativeLayoutPB and allListener uses top, back and
	 * refresh, all of which init looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppers_nine);
		JPushInterface.init(this);
		
		init();			
		LoadingData();		
		allListener();
	}
	private void allListener() {
				top.setOnClickListener(new View.OnClickListener(){
                    @Override
					public void onClick(View arg0) {
						// 定位ListView到指定的Item位置
                        lv.setSelectionFromTop(0, 0);}
				});				
				//返回监听
				back.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						finish();
					}				
				});
				//刷新监听
				refresh.setOnClickListener(new View.OnClickListener(){
					// Each press starts another loader thread. handler reads productBeans when the
					// message arrives, so it shows whichever result was written last.
					public void onClick(View v) {
						LoadingData();
					}				
				});			
	}
	private void LoadingData(){
			// dayUrl is set on the main thread before the thread starts, and the thread reads this
			// field.
			dayUrl=HttpUrl.today_path+catFlag;//取得指定子集目录的URL
			
			relativeLayoutPB.setVisibility(View.VISIBLE);
			//启线程取得备选数据
			new Thread(new Runnable() {			
				public void run() {
					try {
						// If parsing throws, productBeans keeps its previous value and
						// HANDLE_ERROR is sent instead.
						productBeans = dataParsing.getProductBean(dayUrl,ShoppersActivity.this);			
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_PRODUCT));
					} catch (Exception e) {
						//返回主UI线程异常
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
						e.printStackTrace();
					}
				}		
			}).start();
			}

	private void init() {
		lv=(ListView) findViewById(R.id.lv);
		relativeLayoutPB = (RelativeLayout)findViewById(R.id.relativeLayoutPB);
		top=(ImageView) findViewById(R.id.top);
		// For example, a 1080-pixel-wide screen gives 540.
		imageWidth=AppFlag.getPhoneWidth()/2;  //根据手机屏幕大小确定下载 的图片的大小和imageview 的大小
		params = new LinearLayout.LayoutParams(imageWidth,imageWidth);   
		back = (ImageView)findViewById(R.id.back);    		
		refresh = (ImageView)findViewById(R.id.refresh_iv);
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
	/**
	 * First visible row at the last scroll stop; onScroll compares against it to tell whether the
	 * list moved up or down.
	 */
	int lastNum=0;
	/**
	 * Cleared after the end toast is shown and not set back in the code here. The toast therefore
	 * appears at most once per activity, even across refreshes.
	 */
	private boolean endFlag=true;
	
	private final class ScrollListener implements AbsListView.OnScrollListener {
		
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {//当不滚动时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // lastNum is updated only when scrolling stops, so each scroll is measured from
                // where the list last rested.
                lastNum = lv.getFirstVisiblePosition();
		
                // At the first row the top button is hidden, since there is nothing to scroll back
                // to.
                if(lastNum == 0){
                    top.setVisibility(View.GONE);
                }
            }
        }
		
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	    {
	    	int lastItemid = lv.getLastVisiblePosition();					// 当前页面中最后一行的ID
        	// The last item is on screen when its position plus one equals the count; with 20
        	// items, that is last visible position 19. onScroll also fires after the adapter is
        	// set, so a list that fits on one screen shows the toast at once.
        	if((endFlag) && (lastItemid + 1) == totalItemCount) {
        		endFlag = false;						
        		Toast.makeText(ShoppersActivity.this, "没有更多数据了……", Toast.LENGTH_SHORT).show();
        	}
        	// Moving down (first row above lastNum) hides the top button, moving up shows it, and
        	// an unchanged row leaves it as it is.
        	if(lv.getFirstVisiblePosition() - lastNum > 0){				// 当滚动时，隐藏头部
        		top.setVisibility(View.GONE);
            } else if (lv.getFirstVisiblePosition() - lastNum < 0){		// 当滚动时，显示头部
            	top.setVisibility(View.VISIBLE);
            }
	    }
    }
}
