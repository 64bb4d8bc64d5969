/*
 * Walks every tab of the tab hub: each table entry pairs a tab tag, which is also its label, with
 * the simple class name of its screen, and each tab's intent is checked and then used to build
 * that screen.
 */
package com.jaltaren.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each tab of the older version's hub opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class OldTabbarTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachTabOpensItsScreen() throws Exception {
        // The stub server is started before any of the screens below is built.
        TestSupport.server();
        String[][] tabs = {
            {"今日推荐", "ShoppersActivity"}, {"减肥计划", "Main_PlanActivity"}, {"今日食谱", "Today_billActivity"},
            {"瘦身课堂", "Liaojiemore_Activity"}, {"历史记录", "HistoryMemory_Activity"}, {"成就", "AchievementActivity"},
            {"季节减肥", "Season_LoseActivity"}, {"部位减肥", "Part_LoseActivity"}, {"饮食减肥", "Dietary_LoseActivity"},
            {"减脂利器", "Sign_LoseActivity"}, {"更多", "MoresActivity"}};
        TabbarActivity tabbar = Robolectric.buildActivity(TabbarActivity.class).setup().get();
        TabHost host = tabbar.getTabHost();
        // The first tab is the one selected when the hub opens.
        assertEquals("今日推荐", shadowOf(host).getCurrentTabSpec().getTag());
        for (String[] tab : tabs) {
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tab[0]);
            assertEquals(tab[0], shadowOf(spec).getIndicatorLabel());
            Intent intent = shadowOf(spec).getContentAsIntent();
            assertEquals("com.jaltaren.loseweight." + tab[1], intent.getComponent().getClassName());
            // The cast is unchecked because Class.forName yields Class<?>; the screen is then
            // built from the tab's own intent and must not finish during setup.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
        }
    }
}
