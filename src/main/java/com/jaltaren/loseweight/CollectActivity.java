/*
 * Shows the products kept in the local database as a list of square cells, and hides the list
 * behind an empty-state image when there are none. The list is read again on every resume, so a
 * product removed on another screen is gone when the user comes back.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltaren.loseweight.adapter.NineContentListViewAdapter;
import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.vo.ProductBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的收藏：WebActivity中收藏的商品，两件一行；点开回到商品页
 */
public class CollectActivity extends Activity {

	private ListView lv;
	private ImageView no_collect_iv;
	private LinearLayout.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		lv = (ListView) findViewById(R.id.lv);
		no_collect_iv = (ImageView) findViewById(R.id.no_collect_iv);
		// Each cell is a square half the screen wide, by integer division: on a 1080-pixel-wide
		// phone that is 540 by 540. The same params object goes to every adapter built in
		// onResume.
		params = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth() / 2,
				AppFlag.getPhoneWidth() / 2);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 在商品页取消收藏后回来时重新读取 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		List<ProductBean> list = new DataHelper(this).selectAll();
		// Only a null list counts as empty here. An empty but non-null list leaves the list
		// visible with no rows and the image hidden.
		no_collect_iv.setVisibility(list == null ? View.VISIBLE : View.GONE);
		lv.setVisibility(list == null ? View.GONE : View.VISIBLE);
		lv.setAdapter(new NineContentListViewAdapter(this, list, params));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
