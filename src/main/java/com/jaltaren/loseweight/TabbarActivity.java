/*
 * Builds the tab host by pairing each label with the screen class at the same index. Each tab's
 * content is that screen's activity, started from an intent.
 */
package com.jaltaren.loseweight;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 底部标签栏：每个标签一个界面
 */
public class TabbarActivity extends TabActivity {

	/**
	 * Labels and screens are matched by position and both hold eleven entries. Since the loop runs
	 * over screens.length, adding a screen without a label would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] labels = { "今日推荐", "减肥计划", "今日食谱", "瘦身课堂", "历史记录",
			"成就", "季节减肥", "部位减肥", "饮食减肥", "减脂利器", "更多" };
	private Class<?>[] screens = { ShoppersActivity.class,
			Main_PlanActivity.class, Today_billActivity.class,
			Liaojiemore_Activity.class, HistoryMemory_Activity.class,
			AchievementActivity.class, Season_LoseActivity.class,
			Part_LoseActivity.class, Dietary_LoseActivity.class,
			Sign_LoseActivity.class, MoresActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabbar);
		TabHost tabHost = getTabHost();
		for (int i = 0; i < screens.length; i++) {
			// The label is used both as the tab's tag and as its indicator text.
			tabHost.addTab(tabHost.newTabSpec(labels[i]).setIndicator(labels[i])
					.setContent(new Intent(this, screens[i])));
		}
	}
}
