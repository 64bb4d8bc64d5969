/*
 * Shows a web page in an in-app WebView whose toolbar and extras depend on the int "flag" extra.
 * Product pages get a favourites toggle backed by DataHelper, a Umeng share panel and a background
 * lookup whose text may appear in a dismissible pop-up bar. Search, ad and store pages hide the
 * collect and share buttons. onCreate runs init, getIntentData, loadWeb and allListener in that
 * order, because getIntentData needs the views and device ID from init, and loadWeb needs the url
 * that getIntentData builds. Worker threads pass results back through handler, which updates the
 * pop-up on the main thread.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.loseweight.dataload.DataParsing;
import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.myview.MyWebView;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.ProductBean;
import com.umeng.analytics.MobclickAgent;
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

public class WebActivity extends Activity {
	/** 定义控件 */
	private ImageView back = null; // 返回上一级
	private ImageView refresh = null; // 刷新
	private ImageView share = null; // 分享
	private ImageView collect = null; // 收藏，取消收藏
	private ImageView goOne = null; // 向前一步
	private ImageView backOne = null;// 向后一步
	private TextView title = null; // 标题
	private MyWebView web = null; // 浏览器
	/** 定义变量 */
	private String titleContent = null;// 标题内容
	private String url = null; // 链接地址
	private int flag = 0;// 标识符
	private ProgressBar progressBar1 = null; // 进度条
	private ProductBean productBean = null;// 商品Bean
	/**
	 * Starts true. For product pages getIntentData sets it from whether the item's num_iid is
	 * already stored, and the collect listener flips it on each tap.
	 */
	private Boolean collectFlag = true; // 收藏标识
	private DataHelper dataHelper;// 数据库操作
	private String js_value = null;// js方法
	private TelephonyManager tm; // 设备电话管理，获取设备号
	/**
	 * Read once in init from TelephonyManager and appended to product URLs as the app_oid query
	 * parameter.
	 */
	private String app_oid; // 唯一设备号
	private LinearLayout web_pop = null;
	private TextView web_pop_tv = null;
	private ImageView web_pop_iv = null; // 关闭图片
	/**
	 * Written by the worker thread in getIntentData, then read on the main thread by the handler
	 * and by the pop-up click listener.
	 */
	private String stringPop = null; // 弹出的框 内容
	/** 执行HANDLER动作 */
	Handler handler = new Handler() {
		// Runs on the main thread. HANDLE_ERROR, which is sent when the lookup throws, has no case
		// here, so that message is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SomeFlagCode.HANDLE_WEB_SLEEP:
				web_pop.setVisibility(View.GONE);
				break;
			case SomeFlagCode.HANDLE_WEB_POP:
				// When the lookup returns exactly this fixed text the bar stays hidden; any other
				// text is shown.
				if ("未找到 未找到 未找到".equals(stringPop)) {
					web_pop.setVisibility(View.GONE);
				} else {
					web_pop.setVisibility(View.VISIBLE);
					web_pop_tv.setText(stringPop);
					// Hides the bar after 6000 ms. The catch branch sends the same hide message,
					// so the bar is hidden on either path unless the user closes it first.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(6000);
								handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_WEB_SLEEP));
							} catch (Exception e) {
								handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_WEB_SLEEP));
							}
						}
					}).start();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_old);
		init();
		getIntentData();
		loadWeb();
		allListener();
	}

	/** 加载webView */
	private void loadWeb() {
		web.getSettings().setJavaScriptEnabled(true);
		web.setDrawingCacheEnabled(true);
		web.canGoBackOrForward(10);
		// url is already complete here; for product pages it carries the app_oid suffix added in
		// getIntentData.
		web.loadUrl(url);
		web.clearHistory();
	}

	/** UMENG分享 */
	UMSocialService mController = null;

	/** 获取Intent中的数据和显示函数 */
	private void getIntentData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		titleContent = intent.getStringExtra("titleContent");
		url = intent.getStringExtra("url");
		switch (flag) {
		case SomeFlagCode.WEB_PRODUCT:
			productBean = (ProductBean) intent.getSerializableExtra("bean");
			dataHelper = new DataHelper(this);
			// A non-null row for this num_iid means the item is already collected, so the filled
			// icon is shown and the next tap will delete it.
			if (dataHelper.select(productBean.getNum_iid()) != null) {
				collect.setImageResource(R.drawable.web_collect_s);
				collectFlag = true;
			} else {
				collect.setImageResource(R.drawable.web_collect);
				collectFlag = false;
			}
			// Fetches the pop-up text off the main thread. The result is handed back through
			// handler as HANDLE_WEB_POP.
			new Thread(new Runnable() {
				public void run() {
					try {
						stringPop = new DataParsing().getProductCatData(
								WebActivity.this,
								productBean.getNum_iid());
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_WEB_POP));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(SomeFlagCode.HANDLE_ERROR));
					}
				}
			}).start();
			// Re-reads the raw extra instead of the url field, so the suffix is added only once.
			// For example, a url ending in ?id=5 becomes ?id=5&app_oid= followed by the device ID.
			// It is built before shareString, so the shared text and the target links include it.
			url = intent.getStringExtra("url") + "&app_oid=" + app_oid;
			title.setText("淘宝网 " + titleContent);
			/** umeng分享 */
			shareString = "刚刚在《" + getResources().getString(R.string.app_name)
					+ "》看到了很漂亮的宝贝，只要" + productBean.getNow_price()
					+ "元哦！分享给大家!" + titleContent + url;
			// Each platform below is registered with addToSocialSDK and given its own share media,
			// using the same text, title, target url and product image.
			mController = UMServiceFactory.getUMSocialService(
					"com.umeng.share", null);
			// 添加微信支持
			String appId = "YOUR_WEIXIN_APP_ID";
			String appSecret = "YOUR_WEIXIN_APP_SECRET";
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(WebActivity.this, appId,
					appSecret);
			wxHandler.addToSocialSDK();
			// 微信分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 设置分享文字
			weixinContent.setShareContent(shareString);
			// 设置title
			weixinContent.setTitle("亲，优惠来了！");
			// 设置分享内容跳转URL
			weixinContent.setTargetUrl(url);
			// 设置分享图片
			weixinContent.setShareImage(new UMImage(WebActivity.this,
					productBean.getPic_url()));/** 分享的图标 */
			mController.setShareMedia(weixinContent);
			// 添加微信朋友圈
			UMWXHandler circleHandler = new UMWXHandler(WebActivity.this,
					appId, appSecret);
			circleHandler.setToCircle(true);
			circleHandler.addToSocialSDK();
			// 分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareString);
			// 设置朋友圈title
			circleMedia.setTitle("亲，优惠来了！");
			circleMedia
					.setShareImage(new UMImage(this, productBean.getPic_url()));
			circleMedia.setTargetUrl(url);
			mController.setShareMedia(circleMedia);
			// 添加短信
			SmsHandler smsHandler = new SmsHandler();
			smsHandler.addToSocialSDK();
			// 添加QQ支持
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(WebActivity.this,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
			// QQ分享内容
			QQShareContent qqShareContent = new QQShareContent();
			// 设置分享文字
			qqShareContent.setShareContent(shareString);
			// 设置分享title
			qqShareContent.setTitle("亲，优惠来了！");
			// 设置分享图片
			qqShareContent.setShareImage(new UMImage(WebActivity.this,
					productBean.getPic_url()));
			// 设置点击分享内容的跳转链接
			qqShareContent.setTargetUrl(url);
			mController.setShareMedia(qqShareContent);
			// 参数1为当前Activity，参数2为QQ互联的APP ID，参数3为QQ互联的APP KEY
			new QZoneSsoHandler(WebActivity.this, "YOUR_QQ_APP_ID",
					"YOUR_QQ_APP_KEY").addToSocialSDK();
			// 添加qq空间
			QZoneShareContent qzone = new QZoneShareContent();
			// 设置分享文字
			qzone.setShareContent(shareString);
			// 设置点击消息的跳转URL
			qzone.setTargetUrl(url);
			// 设置分享内容的标题
			qzone.setTitle("亲，优惠来了！");
			// 设置分享图片
			qzone.setShareImage(new UMImage(WebActivity.this,
					productBean.getPic_url()));
			mController.setShareMedia(qzone);
			// 添加腾讯微博
			TencentWBSsoHandler tenSso = new TencentWBSsoHandler();
			tenSso.addToSocialSDK();
			mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

			/** 把所有的平台都添加上 */
			mController
					.getConfig()
					.setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS,
							SHARE_MEDIA.TENCENT);
			/** 设置分享内容 */
			mController.setShareContent(shareString);
			/** 设置分享图片 */
			mController.setShareMedia(new UMImage(WebActivity.this, url));
			break;
		// Search, ad and store pages show only the passed title and hide the collect and share
		// buttons, whose listeners depend on the product state set up above.
		case SomeFlagCode.WEB_SEARCH:
			title.setText(titleContent);
			collect.setVisibility(View.INVISIBLE);
			share.setVisibility(View.INVISIBLE); // 将分享按钮去掉
			break;
		case SomeFlagCode.WEB_ADB:
		case SomeFlagCode.WEB_AD:
			title.setText(titleContent);
			collect.setVisibility(View.INVISIBLE);
			share.setVisibility(View.INVISIBLE); // 将分享按钮去掉
			intent.getStringExtra("adb");
			break;
		case SomeFlagCode.WEB_TAOBAO:
			title.setText(titleContent);
			collect.setVisibility(View.INVISIBLE);
			share.setVisibility(View.INVISIBLE); // 将分享按钮去掉
			break;
		default:
			break;
		}
	}

	private String shareString = null;

	/** 初始化函数 */
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		refresh = (ImageView) findViewById(R.id.refresh);
		collect = (ImageView) findViewById(R.id.collect);
		share = (ImageView) findViewById(R.id.share);
		title = (TextView) findViewById(R.id.title);
		web = (MyWebView) findViewById(R.id.webView);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		goOne = (ImageView) findViewById(R.id.goOne);
		backOne = (ImageView) findViewById(R.id.backOne);
		web_pop = (LinearLayout) findViewById(R.id.web_pop);
		web_pop_tv = (TextView) findViewById(R.id.web_pop_tv);
		web_pop_iv = (ImageView) findViewById(R.id.web_pop_iv);
		// Minimal share text of just the app name; product pages replace it with the full message
		// in getIntentData.
		shareString = "《" + getResources().getString(R.string.app_name) + "》";
		Toast.makeText(WebActivity.this, "您已进入淘宝网，请放心购物！", Toast.LENGTH_SHORT)
				.show();
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Must be set before getIntentData runs, because getIntentData appends it to product URLs.
		app_oid = tm.getDeviceId(); // 获取手机的唯一设备号
		// 统计
		MobclickAgent.onEvent(WebActivity.this, "product_click");
	}

	private void allListener() {
		web.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				progressBar1.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				web.loadUrl("javascript:" + js_value);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar1.setVisibility(View.VISIBLE);

				super.onPageStarted(view, url, favicon);
			}

			// Always returns true, so the WebView never navigates on its own. Non-http(s) schemes
			// go to another app via ACTION_VIEW and this activity finishes; if no app accepts the
			// intent, the exception is swallowed and the page stays. http(s) links load in this
			// same view unless they contain "tel:".
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (!(uri.getScheme().equals("http") || uri.getScheme().equals(
						"https"))) {
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addCategory(Intent.CATEGORY_BROWSABLE);
					it.setComponent(null);
					try {
						startActivity(it);
						finish();
					} catch (Exception e) {
					}
				} else {
					if (url.indexOf("tel:") < 0) {
						view.loadUrl(url);
					}
				}
				return true;
			}
		});
		/** webview 跳转到其他应用 */
		web.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Nothing is downloaded in-app; the URL is handed to whichever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				web.reload();
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// collectFlag mirrors the database. When true, the row is deleted by num_iid; when
				// false, the product's fields are inserted. The icon and the flag switch together.
				if (collectFlag) {
					dataHelper.delete(productBean.getNum_iid());
					collectFlag = false;
					collect.setImageResource(R.drawable.web_collect);
					Toast.makeText(WebActivity.this, "取消收藏成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					dataHelper.insert(productBean.getNum_iid(),
							productBean.getTitle(), productBean.getPic_url(),
							productBean.getNow_price(),
							productBean.getOrigin_price(),
							productBean.getDiscount());
					collectFlag = true;
					collect.setImageResource(R.drawable.web_collect_s);
					Toast.makeText(WebActivity.this, "收藏成功", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mController.openShare(WebActivity.this, false);
			}
		});
		// 前进一步
		goOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (web.canGoForward()) {
					web.goForward();
				} else {
					Toast.makeText(WebActivity.this, "不能再往前了！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 后退一步
		backOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					Toast.makeText(WebActivity.this, "不能再往后了！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 跳转到收索页面
		web_pop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a fresh WebActivity in search mode. It appends the pop-up text to the
				// search path and reuses that text in the title.
				Intent intent = new Intent(WebActivity.this, WebActivity.class);
				intent.putExtra("flag", SomeFlagCode.WEB_SEARCH);
				intent.putExtra("url", HttpUrl.shopping_search_path
						+ stringPop);
				intent.putExtra("titleContent", "搜索：" + stringPop);
				startActivity(intent);
			}
		});
		// 关闭
		web_pop_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				web_pop.setVisibility(View.GONE);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so that Umeng records this page's session.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
