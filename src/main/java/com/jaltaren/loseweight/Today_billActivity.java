/*
 * Shows two days of meals from the raw resource bill, starting at index billint. LoadBillData
 * reads the saved start from AppFlag and parses the stream on a worker thread into lists. It then
 * posts HANDLE_PRODUCT, and handler passes lists to BilldataShow. The change button advances
 * billint by two, stores it back in AppFlag and redraws. handler acts only on HANDLE_PRODUCT, so a
 * failed load leaves the text views unchanged.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.loseweight.dataload.DataParsing;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.BillBean;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

/**
 *今日食谱：
 *
 */
public class Today_billActivity extends Activity {
	
	private TextView change;
	private TextView  tv1_1,tv1_2,tv1_3,tv2_1,tv2_2,tv2_3;
	
	private ImageView back;
	/**食谱当前显示的起始条数*/
	private int billint=0;	
	/**存储菜名对象集合*/
	private BillBean bb1;
	private BillBean bb2;
	/**
	 * Null until the worker thread has parsed the resource; both handler and the change button
	 * check for null before use.
	 */
	private List<BillBean> lists=null;
	/**解析数据类*/
	private DataParsing dataParsing = new DataParsing();
	/**获得Raw文件流资源*/
	private InputStream inputStream = null;
	
	Handler handler= new Handler(){

		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case SomeFlagCode.HANDLE_PRODUCT:
				if(lists!=null){			//对返回主UI线程的数据做处理
				
					BilldataShow(lists);
				}
				break;
			}
		}
	};	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activaty_today_bill);
		init();	
		LoadBillData();		
		Listener();
		
	}
	private void LoadBillData() {
		billint=AppFlag.getBillint();
		// The stream is opened on the main thread but read on the worker thread started below.
		inputStream = getResources().openRawResource(R.raw.bill);
		new Thread(new Runnable() {			
			public void run() {
				try {
					lists = dataParsing.getBillBean(inputStream,Today_billActivity.this);						
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_PRODUCT)); //返回主UI线程
				} catch (Exception e) {
					//返回主UI线程异常
					handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));	
					e.printStackTrace();
				}
			}		
		}).start();		
	}
	private void BilldataShow(List<BillBean> list) {
		int n=list.size();		
		// True only while billint+1 is a valid index. With 10 entries, billint 8 shows entries 8
		// and 9, while billint 10 falls to the else branch.
		if(billint<n-1&&billint<n){
			bb1=list.get(billint);
			bb2=list.get(billint+1);
			
			tv1_1.setText(bb1.getBreakfast());
			tv1_2.setText(bb1.getLunch());
			tv1_3.setText(bb1.getDinner());
			
			tv2_1.setText(bb2.getBreakfast());
			tv2_2.setText(bb2.getLunch());
			tv2_3.setText(bb2.getDinner());
		}else{
			// 超出范围时显示最后两条
			bb1=list.get(n-2);
			bb2=list.get(n-1);
			
			tv1_1.setText(bb1.getBreakfast());
			tv1_2.setText(bb1.getLunch());
			tv1_3.setText(bb1.getDinner());
			
			tv2_1.setText(bb2.getBreakfast());
			tv2_2.setText(bb2.getLunch());
			tv2_3.setText(bb2.getDinner());
			Toast.makeText(getApplicationContext(),"已没有更多，明天再来看看...",Toast.LENGTH_LONG).show();
		}
		
		
	}
	private void Listener() {
		// 返回
		back.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						finish();
					}			
				});	
		change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// billint keeps growing with each tap, even past the list size; every tap
					// beyond the end redraws the last two entries and repeats the toast.
					billint=billint+2;
					// Saving to AppFlag lets the next LoadBillData start where this one stopped.
					AppFlag.setBillint(billint);
					// A tap before loading finishes only advances billint; the new position is
					// used once handler receives HANDLE_PRODUCT.
					if(lists!=null){
						BilldataShow(lists);
					}
			}
		});	
	}
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		change = (TextView) findViewById(R.id.change_iv);
		tv1_1=(TextView) findViewById(R.id.tv1_1);
		tv1_2=(TextView) findViewById(R.id.tv1_2);
		tv1_3=(TextView) findViewById(R.id.tv1_3);
		
		tv2_1=(TextView) findViewById(R.id.tv2_1);
		tv2_2=(TextView) findViewById(R.id.tv2_2);
		tv2_3=(TextView) findViewById(R.id.tv2_3);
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
