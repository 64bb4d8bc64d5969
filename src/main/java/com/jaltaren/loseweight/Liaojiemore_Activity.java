/*
 * Shows two swipeable pages in a ViewPager, each holding a ListView filled from a raw resource
 * (foodlibrary for the first page, sportslibrary for the second). onCreate must run init before
 * LoadingData and Listener, because the handler and the click listeners use the views and params
 * that init creates. LoadingData parses both resources on a worker thread, and the handler then
 * attaches adapters and scroll listeners on the main thread. Tab taps and page swipes both go
 * through updataTitle, so the tab backgrounds follow whichever page is current. Each list's scroll
 * listener toggles its back-to-top image and shows a one-time end-of-list toast.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.loseweight.adapter.LiaojieListViewAdapter;
import com.jaltaren.loseweight.adapter.LoseViewAdapter;
import com.jaltaren.loseweight.dataload.DataParsing;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.FoodBean;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 瘦身课堂 更多Activity
 */
public class Liaojiemore_Activity extends Activity {

	private ImageView back,search_iv;
	private ViewPager vp;
	private TextView tv_food,tv_sport;
	private View v1 = null;
	private View v2 = null;
	private ListView lv1,lv2;	//饮食与运动列表
	private ImageView  top1,top2;
	private List<View> listViews; // Tab页面列表
	private LinearLayout ll;	//布局宽度
	private RelativeLayout relativeLayoutPB1,relativeLayoutPB2;
	private LinearLayout.LayoutParams params = null;
	private LinearLayout.LayoutParams llparams = null;
	
	private List<FoodBean> lists1 = null;
	private List<FoodBean> lists2 = null;
	private DataParsing dataParsing = new DataParsing();
	private InputStream inputStream1 = null;
	private InputStream inputStream2 = null;
	private LiaojieListViewAdapter liaojieListViewAdapter1 = null; 	//数据适配器
	private LiaojieListViewAdapter liaojieListViewAdapter2 = null; 	//数据适配器
	
	/**
	 * Runs on the main thread, so adapters and scroll listeners are only attached after both lists
	 * finish parsing. HANDLE_ERROR (parse failure) falls to default and leaves both lists empty
	 * with no notice.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_PRODUCT://获取成功
				//给listview设置数据
				liaojieListViewAdapter1 = new LiaojieListViewAdapter(Liaojiemore_Activity.this, lists1,params);
				liaojieListViewAdapter2 = new LiaojieListViewAdapter(Liaojiemore_Activity.this, lists2,params);
				lv1.setAdapter(liaojieListViewAdapter1);
				lv2.setAdapter(liaojieListViewAdapter2);
				
				lv1.setOnScrollListener(new ScrollListener1());
				lv2.setOnScrollListener(new ScrollListener2());
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaojiemore);
		init();
		LoadingData();
		Listener();
	}
	
	private void Listener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Liaojiemore_Activity.this,Liaojiemore_Search_Activity.class);
				startActivity(intent);
			}
		});
		tv_food.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updataTitle(0);
				vp.setCurrentItem(0);
			}
		});
		
		tv_sport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updataTitle(1);
				vp.setCurrentItem(1);
			}
		});
		
		top1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Jumps straight to item 0 with no pixel offset, without animating.
				lv1.setSelectionFromTop(0, 0);
			}
		});
		top2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv2.setSelectionFromTop(0, 0);
			}
		});
	}
	
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		vp = (ViewPager) findViewById(R.id.vPager);

		tv_food = (TextView) findViewById(R.id.tv_food);
		// Highlights the first tab up front so it matches vp.setCurrentItem(0) below.
		tv_food.setBackgroundResource(R.drawable.yinshi_s);
		tv_sport = (TextView) findViewById(R.id.tv_sport);
		listViews = new ArrayList<View>();		//ViewPager的页面列表
		
		// 通过layoutInflater来生成 View
		LayoutInflater mInflater = getLayoutInflater();
		v1 = mInflater.inflate(R.layout.liaojie_food_list, null);
		v2 = mInflater.inflate(R.layout.liaojie_sport_list, null);
		
		// Both page layouts use the same ids, so each lookup is made on its own inflated view
		// rather than through the activity.
		lv1 = (ListView) v1.findViewById(R.id.lv);
		lv2 = (ListView) v2.findViewById(R.id.lv);
		
		relativeLayoutPB1 = (RelativeLayout) v1.findViewById(R.id.relativeLayoutPB);
		relativeLayoutPB2 = (RelativeLayout) v2.findViewById(R.id.relativeLayoutPB);
		top1 = (ImageView) v1.findViewById(R.id.top);
		top2 = (ImageView) v2.findViewById(R.id.top);
		
		listViews.add(v1);
		listViews.add(v2);
		
		//将listView列表中的每一项添加到adapter中
		vp.setAdapter(new LoseViewAdapter(listViews));
		vp.setCurrentItem(0);
		//viewpage滑动事件
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
		
		ll = (LinearLayout) findViewById(R.id.ll1);
		// The bar keeps a fixed 72:540 aspect ratio, for example a 1080 px wide screen gives a 144
		// px high bar (1080*72/540).
		llparams = new LinearLayout.LayoutParams(
				AppFlag.getPhoneWidth(), AppFlag.getPhoneWidth()*72/540);		//定义布局的宽度
		ll.setLayoutParams(llparams);
		
		// Handed to both list adapters and sized from the screen, for example a 1920 px high
		// screen gives 192.
		params = new LinearLayout.LayoutParams(
				AppFlag.getPhoneWidth(), AppFlag.getPhoneHeight()/10);		//定义布局的宽度
	}
	
	/**
	 * Each case sets both tabs, so the tab that is not chosen goes back to its selector
	 * background; any index other than 0 or 1 changes nothing.
	 */
	private void updataTitle(int index) {
		switch (index) {
		case 0:
			tv_food.setBackgroundResource(R.drawable.yinshi_s);
			tv_sport.setBackgroundResource(R.drawable.sport_bg_selector);
			break;
		case 1:
			tv_sport.setBackgroundResource(R.drawable.yundong_s);
			tv_food.setBackgroundResource(R.drawable.food_bg_selector);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Streams are opened on the main thread but read on a worker thread; lists1 and lists2 are
	 * written there and read by the handler only after HANDLE_PRODUCT.
	 */
	protected void LoadingData() {
		// Both streams are opened before the thread starts, so the worker only reads them.
		inputStream1 = getResources().openRawResource(R.raw.foodlibrary);
		inputStream2 = getResources().openRawResource(R.raw.sportslibrary);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The two lists are parsed one after the other; if the first one throws, the
					// second is never parsed and HANDLE_ERROR is sent instead.
					lists1 = dataParsing.getFoodBean(inputStream1,Liaojiemore_Activity.this);
					lists2 = dataParsing.getFoodBean(inputStream2,Liaojiemore_Activity.this);
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_PRODUCT));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	protected void onResume() {
		super.onResume();
		 // Analytics session hooks; onResume and onPause are called as a pair around each visible
		 // period.
		 MobclickAgent.onResume(this);
	};
	 protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
	 };
	/**
	 *viewpage滑动事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			updataTitle(position);
		}
	}
	
	/**
	 * lastNum is the first visible position saved when scrolling last stopped, and onScroll
	 * compares against it to tell direction.
	 */
	int lastNum = 0;
	/**
	 * Nothing shown here sets this back to true, so the end-of-list toast appears at most once for
	 * each activity instance.
	 */
	private boolean endFlag = true;
	/**
	 * listView滚动到底部事件监听
	 */
	private final class ScrollListener1 implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 停止滚动时，显示或隐藏topImg
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The baseline is updated only when the list comes to rest, so a single fling is
				// measured against where it started.
				lastNum = lv1.getFirstVisiblePosition();// 位置发生变化时，记录之前第一个可见的位置

				// Back at the top of the list, the return-to-top image has no use, so it is
				// hidden.
				if (lastNum == 0) {
					top1.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			int lastItemid = lv1.getLastVisiblePosition();
			//滚动到底部事件
			if (endFlag && (lastItemid + 1) == totalItemCount ) {
				endFlag =false;
				Toast.makeText(Liaojiemore_Activity.this, "没有更多数据了……", Toast.LENGTH_SHORT).show();
			}
			
			// With baseline 2, a first visible position of 5 gives 3 > 0 (moving down, image
			// hidden), and 1 gives -1 < 0 (moving up, image shown); equal positions leave the
			// image as it is.
			if (lv1.getFirstVisiblePosition() - lastNum > 0) {// 往下滑动
				top1.setVisibility(View.GONE);
			} else if (lv1.getFirstVisiblePosition() - lastNum < 0) {// 往上滑动
				
				top1.setVisibility(View.VISIBLE);
			}

		}

	}
	
	/**
	 * Works the same way as ScrollListener1 for the second list, with its own baseline and toast
	 * flag so the two pages do not affect each other.
	 */
	int lastNum2 = 0;
	private boolean endFlag2 = true;
	/**
	 * listView滚动到底部事件监听
	 */
	private final class ScrollListener2 implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 停止滚动时，显示或隐藏topImg
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				lastNum2 = lv2.getFirstVisiblePosition();// 位置发生变化时，记录之前第一个可见的位置

				if (lastNum2 == 0) {
					top2.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			int lastItemid2 = lv2.getLastVisiblePosition();
			//滚动到底部事件
			if (endFlag2 && (lastItemid2 + 1) == totalItemCount ) {
				endFlag2 =false;
				Toast.makeText(Liaojiemore_Activity.this, "没有更多数据了……", Toast.LENGTH_SHORT).show();
			}
			
			if (lv2.getFirstVisiblePosition() - lastNum2 > 0) {// 往下滑动
				top2.setVisibility(View.GONE);
			} else if (lv2.getFirstVisiblePosition() - lastNum2 < 0) {// 往上滑动
				
				top2.setVisibility(View.VISIBLE);
			}

		}

	}

}
