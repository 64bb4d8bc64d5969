/*
 * Shows three achievement icons whose unlock state lives in database rows keyed "1" to "3", plus
 * an "achieve" flag in SharedPreferences that records whether those rows exist yet. onCreate binds
 * the views, reads the flag, sizes the two rows from the screen width, sets the flag to 1 and then
 * wires the listeners. On the first visit the rows are created as locked; on later visits icons
 * already unlocked are hidden. Unlocking is sequential: icons 2 and 3 open the reward overlay only
 * after the previous id holds 1, and confirming on the overlay hides the icon and records the
 * unlock.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.util.AppFlag;
import com.umeng.analytics.MobclickAgent;

public class AchievementActivity extends Activity {

	private ImageView back = null;
	private TextView pic_iv = null;
	private LinearLayout ll1 = null, ll2 = null;
	private ImageView jiesuo_iv1 = null, jiesuo_iv2 = null, jiesuo_iv3 = null,
			more_iv = null;

	private LinearLayout ll_bg = null;
	private RelativeLayout rl_bg = null;
	private ImageView iv_c = null, iv_s = null;
	/**
	 * Copy of the "achieve" preference; 0 means the achievement rows have not been inserted yet.
	 */
	private int achieve=0;

	/**
	 * Built during field initialisation with the activity as context, so it is ready before
	 * onCreate runs.
	 */
	DataHelper dataHelper = new DataHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);

		// init must come first because getAchieveFlag hides views that init looks up.
		init();
		getAchieveFlag();
		setParams();

		// The flag is written only after getAchieveFlag has read it, so the locked rows are
		// inserted on the first open only and later opens take the restore branch.
		SharedPreferences sPreferences = getSharedPreferences("AchieveFlag",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putInt("achieve", 1);
		editor.commit();
		Listener();
	}

	/**
	 * 获得成就的状态
	 */
	private void getAchieveFlag() {
		SharedPreferences sPreferences = getSharedPreferences("AchieveFlag",
				Activity.MODE_APPEND);
		achieve = sPreferences.getInt("achieve", 0);
		if (achieve==0) {
			// Seeds ids "1", "2" and "3" with 0 (locked); all icons stay visible on this first
			// visit.
			for (int i = 1; i < 4; i++) {
				dataHelper.insertAchieve(String.valueOf(i), 0);
			}
		}else {
			// A stored value of 1 marks that id as unlocked, so its lock overlay icon is hidden.
			if (dataHelper.selectAchieve("1")==1) {
				jiesuo_iv1.setVisibility(View.GONE);
			}
			if (dataHelper.selectAchieve("2")==1) {
				jiesuo_iv2.setVisibility(View.GONE);
			}
			if (dataHelper.selectAchieve("3")==1) {
				jiesuo_iv3.setVisibility(View.GONE);
			}
		}
	}

	private int Width;
	private LinearLayout.LayoutParams lpParams = null;

	/**
	 * 设置参数
	 */
	private void setParams() {
		Width = AppFlag.getPhoneWidth();
		int picWidth = 354;
		int picHeight = 500;
		// Row height keeps the 354:500 picture ratio for a third of the width minus 16 px, with
		// integer division at each step: for a 1080 px screen, 1064*500 = 532000, /3 = 177333,
		// /354 = 500.
		int height = (Width - 16) * picHeight / 3 / picWidth;
		lpParams = new LinearLayout.LayoutParams(Width, height);
		ll1.setLayoutParams(lpParams);
		ll2.setLayoutParams(lpParams);
	}

	private void Listener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AchievementActivity.this.finish();
			}
		});
		jiesuo_iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_bg.setBackgroundResource(R.drawable.chengjiu_giftget_01);
				rl_bg.setVisibility(View.VISIBLE);
				// The confirm listener is replaced each time an icon opens the overlay, so
				// confirming records only the icon that opened it last.
				iv_s.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rl_bg.setVisibility(View.GONE);
						jiesuo_iv1.setVisibility(View.GONE);
						dataHelper.insertAchieve("1", 1);
					}
				});
			}
		});
		jiesuo_iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Icon 2 needs id "1" unlocked first; otherwise only a toast appears and the
				// overlay stays hidden.
				if (dataHelper.selectAchieve("1")!=1) {
					Toast.makeText(getApplicationContext(), "前面目标还没达到，请先解锁前面图标...", Toast.LENGTH_LONG).show();
				}else {
					ll_bg.setBackgroundResource(R.drawable.chengjiu_giftget_02);
					rl_bg.setVisibility(View.VISIBLE);
					iv_s.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rl_bg.setVisibility(View.GONE);
							jiesuo_iv2.setVisibility(View.GONE);
							dataHelper.insertAchieve("2", 1);
						}
					});
				}
			}
		});
		jiesuo_iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataHelper.selectAchieve("2")!=1) {
					Toast.makeText(getApplicationContext(), "前面目标还没达到，请先解锁前面图标...", Toast.LENGTH_LONG).show();
				}else {
					ll_bg.setBackgroundResource(R.drawable.chengjiu_giftget_03);
					rl_bg.setVisibility(View.VISIBLE);
					iv_s.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rl_bg.setVisibility(View.GONE);
							jiesuo_iv3.setVisibility(View.GONE);
							dataHelper.insertAchieve("3", 1);
						}
					});
				}
			}
		});
		more_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "尚待更新...", Toast.LENGTH_LONG).show();
			}
		});
		// Cancelling only hides the overlay and stores nothing, so the icon stays locked and can
		// be tapped again.
		iv_c.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_bg.setVisibility(View.GONE);
			}
		});

	}

	private void init() {
		back = (ImageView) this.findViewById(R.id.back);
		pic_iv = (TextView) this.findViewById(R.id.pic_iv);
		ll1 = (LinearLayout) this.findViewById(R.id.ll1);
		ll2 = (LinearLayout) this.findViewById(R.id.ll2);
		jiesuo_iv1 = (ImageView) this.findViewById(R.id.iv1_1);
		jiesuo_iv2 = (ImageView) this.findViewById(R.id.iv2_1);
		jiesuo_iv3 = (ImageView) this.findViewById(R.id.iv3_1);
		more_iv = (ImageView) this.findViewById(R.id.iv4);
		ll_bg = (LinearLayout) this.findViewById(R.id.ll_bg);
		rl_bg = (RelativeLayout) this.findViewById(R.id.achievement_bg);
		iv_c = (ImageView) this.findViewById(R.id.iv_c);
		iv_s = (ImageView) this.findViewById(R.id.iv_s);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent sees the start and end of each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
