/*
 * Fills the history table through DataHelper, opens the history screen and checks its rows, edit
 * mode, single and full deletion, and the empty picture. A second test builds the edit adapter
 * directly, outside the screen, and deletes a row through it.
 */
package com.jaltaren.loseweight;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.loseweight.adapter.History_editListViewAdapter;
import com.jaltaren.loseweight.db.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exercise history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMemoryTest {

    @Test
    public void listsDeletesOneOrAllAndShowsTheEmptyPictureWithNoEditMode() {
        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        // Rows are inserted by date in ascending order; the list shows them in that order.
        db.insertHistory("2014-06-01", "30分钟", "3.2公里", "210卡路里", "4200步");
        db.insertHistory("2014-06-02", "45分钟", "5.0公里", "330卡路里", "6500步");
        db.insertHistory("2014-06-03", "20分钟", "2.1公里", "140卡路里", "2800步");
        HistoryMemory_Activity history = Robolectric.buildActivity(HistoryMemory_Activity.class).setup().get();
        ListView lv = history.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        // Row 1 holds the second insert.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("2014-06-02", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("330卡路里", ((TextView) row.findViewById(R.id.tv_kaluli)).getText().toString());
        // Outside edit mode the delete icon on each row is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.no_collect_iv).getVisibility());

        // Edit mode shows ll2 and hides ll1.
        history.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.ll1).getVisibility());
        // Deleting row 0 removes it from both the adapter and the database, so 06-02 moves to the
        // front.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(2, db.selectHistory().size());
        assertEquals("2014-06-02", db.selectHistory().get(0).getDate());

        history.findViewById(R.id.tv_empty).performClick();
        // With no rows left, selectHistory returns null, not an empty list.
        assertEquals(null, db.selectHistory());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_collect_iv).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());

        // without history there is no edit mode
        history.findViewById(R.id.back_2).performClick();
        history.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.GONE, history.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_collect_iv).getVisibility());
    }

    @Test
    public void anEditAdapterMadeWithoutItsListDeletesARowToo() {
        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        db.insertHistory("2014-06-01", "30分钟", "3.2公里", "210卡路里", "4200步");
        db.insertHistory("2014-06-02", "45分钟", "5.0公里", "330卡路里", "6500步");
        // Built with a plain Activity and the stored list, and getView is called with a null
        // parent.
        History_editListViewAdapter adapter = new History_editListViewAdapter(Robolectric.buildActivity(Activity.class).get(),
                db.selectHistory(), new LinearLayout.LayoutParams(100, 100));
        adapter.getView(0, null, null).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals("2014-06-02", db.selectHistory().get(0).getDate());
    }
}
