/*
 * Builds the "more" tab screen: onCreate looks up its views, sizes four rows from the screen
 * width, starts the feedback agent, prepares the share panel, and then attaches click handlers.
 * The buttons open the order and cart pages in WebActivity, the collection screen, the feedback
 * screen, the share panel and the about screen, or clear the image and data disk caches. init must
 * run before Listener because every handler is attached to a view that init finds. mController and
 * agent are only read later, when a button is clicked.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltaren.loseweight.cache.FileCache;
import com.jaltaren.loseweight.cache.FileDataCache;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class MoresActivity extends Activity{

	private ImageView back;
	private LinearLayout ll1,ll2,ll3,ll4;
	private ImageView iv_1,iv_2,iv_3,iv_4,iv_6,iv_7,iv_9;
	private LinearLayout.LayoutParams params1,params2,params3,params4;
	private int Width;
	/**
	 * Created in onCreate and synced at once, before any click can reach the iv_4 handler that
	 * opens the feedback screen through it.
	 */
	private FeedbackAgent agent;
	//友盟分享
	UMSocialService mController = null;
	/**
	 * shareString1 addresses one reader ("分享给你") and goes to the one-to-one targets WEIXIN and QQ;
	 * shareString2 addresses everyone ("分享给大家") and goes to WEIXIN_CIRCLE, QZONE and the default
	 * content.
	 */
	private String shareString1 = null;
	private String shareString2 = null;
	private String urlString = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_more);
		init();
		agent = new FeedbackAgent(this);//意见反馈
		agent.sync();
		
		setShareContext();//设置分享内容
		// Must follow init: each setOnClickListener call in Listener dereferences a view that init
		// found, so reversing the order would throw a NullPointerException.
		Listener();
	}
	
	//友盟分享，设置分享内容
	private void setShareContext(){
		urlString = "http://zhushou.360.cn/detail/index/soft_id/2183729?recrefer=SE_D_21天减肥法#btn-install-now-log";
		shareString1 = "我在用《"+getResources().getString(R.string.app_name)+"》软件，感觉：软件中关于减肥的内容对我帮助很大，所以分享给你!";
		shareString2 = "我在用《"+getResources().getString(R.string.app_name)+"》软件，感觉：软件中关于减肥的内容对我帮助很大，所以分享给大家!";
		// Each platform below follows the same two steps: its handler is registered with
		// addToSocialSDK, then its own content object is passed to setShareMedia. The content
		// class chosen decides which platform receives that text, title, image and target link.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",null);
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID,appSecret);
		wxHandler.addToSocialSDK();


		// 设置微信好友分享的内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareString1);
		weixinContent.setTitle("21天减肥法-健康瘦身");//设置微信分享标题
		weixinContent.setTargetUrl(urlString);//设置微信分享链接
		weixinContent.setShareImage(new UMImage(this, R.drawable.icon_cube));
		mController.setShareMedia(weixinContent);

		// A second handler with the same id and secret serves the moments target;
		// setToCircle(true) is what separates it from wxHandler.
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 支持微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareString2);
		circleMedia.setTitle("21天减肥法-健康瘦身");//设置朋友圈标题内容
		circleMedia.setShareImage(new UMImage(this, R.drawable.icon_cube));
		circleMedia.setTargetUrl(urlString);//设置朋友圈标题分享链接
		mController.setShareMedia(circleMedia);
		// 设置QQ平台的分享内容
		//添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareString1);//设置分享内容
		qqShareContent.setTitle("21天减肥法-健康瘦身");//标题
		qqShareContent.setShareImage(new UMImage(this, R.drawable.icon_cube));
		qqShareContent.setTargetUrl(urlString);//设置分享内容跳转url
		mController.setShareMedia(qqShareContent);
		// 设置QQ空间分享内容
		//添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareString2);//设置分享内容
		qzone.setTargetUrl(urlString);//设置跳转的链接
		qzone.setTitle("21天减肥法-健康瘦身");//设置标题
		qzone.setShareImage(new UMImage(this, R.drawable.icon_cube));
		mController.setShareMedia(qzone);

		//设置短信分享功能
		SmsHandler smsHandler = new SmsHandler(); 
		// SMS gets a handler but no content object of its own, so it uses the default text and
		// image set at the end of this method.
		smsHandler.addToSocialSDK();

		// 设置分享的信息
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS,SHARE_MEDIA.TENCENT);//设置分享平台的顺序
		// This default also covers any listed platform without its own content object, and it uses
		// shareString2, the version addressed to everyone.
		mController.setShareContent(shareString2);//设置默认分享内容
		mController.setShareMedia(new UMImage(this, R.drawable.icon_cube));//设置默认分享图片
	}

	private void Listener(){
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		iv_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MoresActivity.this, WebActivity.class);
				// WebActivity receives the same flag WEB_TAOBAO for both the order page and the cart
				// page, so only the url and title tell them apart.
				intent.putExtra("flag", SomeFlagCode.WEB_TAOBAO);
				intent.putExtra("url", HttpUrl.me_book_path);
				intent.putExtra("titleContent", "我的淘宝订单");
				startActivity(intent);
			}
		});
		iv_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(MoresActivity.this, WebActivity.class);
				intent.putExtra("flag", SomeFlagCode.WEB_TAOBAO);
				intent.putExtra("url", HttpUrl.me_shopping_cart_path);
				intent.putExtra("titleContent", "我的购物车");
				startActivity(intent);
			}
		});
		iv_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(MoresActivity.this, CollectActivity.class);
				startActivity(intent);
			}
		});
		iv_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				agent.startFeedbackActivity();
				
			}
		});
		iv_6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the panel with the platforms and content prepared by setShareContext in
				// onCreate.
				mController.openShare(MoresActivity.this, false);
			}
		});
		iv_7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This toast appears before the clearing starts. Both clear() calls run
				// synchronously in this handler, so the second toast is only queued after both
				// caches have been cleared.
				Toast.makeText(MoresActivity.this, "正在清除缓存……", Toast.LENGTH_SHORT).show();
				//清除图片磁盘缓存
				FileCache fileCache = new FileCache(MoresActivity.this);
				fileCache.clear();
				//清除数据磁盘缓存
				FileDataCache fileDataCache = new FileDataCache(MoresActivity.this);
				fileDataCache.clear();
				Toast.makeText(MoresActivity.this, "缓存已清除！", Toast.LENGTH_SHORT).show();
			}
		});
		iv_9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(MoresActivity.this,AboutActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Finds every view the handlers use and sizes the rows from the screen width, scaled against a
	 * 720-pixel-wide design.
	 */
	private void init(){
		back = (ImageView)findViewById(R.id.back);
		ll1 = (LinearLayout)findViewById(R.id.ll1);
		ll2 = (LinearLayout)findViewById(R.id.ll2);
		ll3 = (LinearLayout)findViewById(R.id.ll3);
		ll4 = (LinearLayout)findViewById(R.id.ll4);

		iv_1 = (ImageView)findViewById(R.id.iv_1);
		iv_2 = (ImageView)findViewById(R.id.iv_2);
		iv_3 = (ImageView)findViewById(R.id.iv_3);
		iv_4 = (ImageView)findViewById(R.id.iv_4);
		iv_6 = (ImageView)findViewById(R.id.iv_6);
		iv_7 = (ImageView)findViewById(R.id.iv_7);
		iv_9 = (ImageView)findViewById(R.id.iv_9);
		//以屏幕宽度为基准设置各行的宽高
		Width = AppFlag.getPhoneWidth();
		// Integer arithmetic runs left to right and truncates before the *3. On a 1080-pixel
		// screen, 1080*100/720 = 150, times 3 gives 450 for ll1 and ll2, and ll3 and ll4 get 150.
		// On a 480-pixel screen the result is 66*3 = 198, not 200.
		params1 = new LinearLayout.LayoutParams(Width,Width*100/720*3);
		ll1.setLayoutParams(params1);

		params2 = new LinearLayout.LayoutParams(Width,Width*100/720*3);
		ll2.setLayoutParams(params2);
		params3 = new LinearLayout.LayoutParams(Width,Width*100/720);
		ll3.setLayoutParams(params3);
		params4 = new LinearLayout.LayoutParams(Width,Width*100/720);
		ll4.setLayoutParams(params4);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity's resume to the analytics library; it is paired with the onPause
		// report below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
