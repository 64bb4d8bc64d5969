/*
 * Checks the food and sport library pages: their row counts and first titles, tab switching, the
 * end-of-list toast, and the move to the search screen. It also checks the search screen's
 * handling of blank, matching and unmatched keywords. Lists filled asynchronously are awaited with
 * TestSupport.waitUntil before counting.
 */
package com.jaltaren.loseweight;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The food and sport libraries and their search. */
@RunWith(RobolectricTestRunner.class)
public class LiaojiemoreTest {

    /**
     * Builds a fresh row view at `row` and reads its title.
     */
    private static String title(ListView lv, int row) {
        View item = lv.getAdapter().getView(row, null, lv);
        return ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pagesTheFoodAndSportLibraries() {
        Liaojiemore_Activity more = Robolectric.buildActivity(Liaojiemore_Activity.class).setup().get();
        ViewPager pager = more.findViewById(R.id.vPager);
        // Page 0 of the pager holds the food list and page 1 the sport list.
        ListView food = pager.getChildAt(0).findViewById(R.id.lv);
        ListView sport = pager.getChildAt(1).findViewById(R.id.lv);
        // The adapter is set later, so counting before this wait would fail.
        TestSupport.waitUntil(() -> food.getAdapter() != null);
        assertEquals(26, food.getAdapter().getCount());
        assertEquals("苹果", title(food, 0));
        assertEquals(16, sport.getAdapter().getCount());
        assertEquals("慢走", title(sport, 0));

        more.findViewById(R.id.tv_sport).performClick();
        assertEquals(1, pager.getCurrentItem());
        more.findViewById(R.id.tv_food).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Selects the last of the 26 rows; the test then waits for the toast that says there is no
        // more.
        food.setSelection(25);
        TestSupport.waitUntil(() -> "没有更多数据了……".equals(ShadowToast.getTextOfLatestToast()));

        more.findViewById(R.id.search_iv).performClick();
        started(Liaojiemore_Search_Activity.class);
    }

    @Test
    public void searchListsTitlesHoldingTheKeyword() {
        Liaojiemore_Search_Activity search = Robolectric.buildActivity(Liaojiemore_Search_Activity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_text);
        ListView lv = search.findViewById(R.id.lv);

        // A keyword of spaces only is refused like an empty one.
        keyword.setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字后查询...", ShadowToast.getTextOfLatestToast());

        keyword.setText("瓜");
        search.findViewById(R.id.btn_search).performClick();
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        // rl_lv is GONE once results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.rl_lv).getVisibility());
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("西瓜", title(lv, 0));

        keyword.setText("球");
        search.findViewById(R.id.btn_search).performClick();
        // The adapter from the previous search already exists, so the wait is on the new count.
        TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 4);
        assertEquals("羽毛球", title(lv, 0));

        keyword.setText("火锅");
        search.findViewById(R.id.btn_search).performClick();
        TestSupport.waitUntil(() -> "按关键字未找到相关内容，请重新输入...".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no results keeps the previous four rows.
        assertEquals(4, lv.getAdapter().getCount());
    }
}
