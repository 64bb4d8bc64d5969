/*
 * Checks that today's recipe screen shows recipes in pairs. The expected four entries are parsed
 * from the raw bill resource with DataParsing. The first pair fills the tv1_ and tv2_ rows, and
 * the change icon steps to the next pair until none remain.
 */
package com.jaltaren.loseweight;

import static com.jaltaren.loseweight.TestSupport.text;
import static org.junit.Assert.assertEquals;

import com.jaltaren.loseweight.dataload.DataParsing;
import com.jaltaren.loseweight.util.AppFlag;
import com.jaltaren.loseweight.vo.BillBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Today's recipes, two at a time. */
@RunWith(RobolectricTestRunner.class)
public class TodayBillTest {

    @Test
    public void showsTodaysPairsAndTheLastPairAtTheEnd() throws Exception {
        // setBillint(0) is called before the screen is built, and the screen then opens on entries
        // 0 and 1.
        AppFlag.setBillint(0);
        Today_billActivity bill = Robolectric.buildActivity(Today_billActivity.class).setup().get();
        List<BillBean> today = new DataParsing().getBillBean(bill.getResources().openRawResource(R.raw.bill), bill);
        assertEquals(4, today.size());
        TestSupport.waitUntil(() -> text(bill, R.id.tv1_1).length() > 0);
        assertEquals(today.get(0).getBreakfast(), text(bill, R.id.tv1_1));
        assertEquals(today.get(0).getDinner(), text(bill, R.id.tv1_3));
        assertEquals(today.get(1).getLunch(), text(bill, R.id.tv2_2));

        bill.findViewById(R.id.change_iv).performClick();
        assertEquals(today.get(2).getBreakfast(), text(bill, R.id.tv1_1));
        assertEquals(today.get(3).getDinner(), text(bill, R.id.tv2_3));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // With four entries there are two pairs, so a second change keeps entries 2 and 3 on
        // screen and only shows the no-more toast.
        bill.findViewById(R.id.change_iv).performClick();
        assertEquals(today.get(2).getBreakfast(), text(bill, R.id.tv1_1));
        assertEquals(today.get(3).getDinner(), text(bill, R.id.tv2_3));
        assertEquals("已没有更多，明天再来看看...", ShadowToast.getTextOfLatestToast());
    }
}
