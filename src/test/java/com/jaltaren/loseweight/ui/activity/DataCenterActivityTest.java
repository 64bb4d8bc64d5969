/*
 * Checks DataCenterActivity against a plan state seeded on the stub server: the totals shown, one
 * pager page and tab per calendar month from the plan's start to today, and the day cells that
 * open TodayDataActivity. Each test signs in the user before running. month waits for a month page
 * that loads asynchronously and its grid, and cell renders one grid cell to read its text.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.ui.fragment.data.MonthDataFragment;
import com.jaltaren.loseweight.utils.DateUtils;

import java.time.LocalDate;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Accounts;
import stub.Plans;

@RunWith(RobolectricTestRunner.class)
public class DataCenterActivityTest {

    /**
     * A day number, used below with LocalDate.ofEpochDay, so it counts days since the epoch.
     */
    private final int today = DateUtils.getToday();
    private final Accounts.User user = new Accounts.User();

    @Before
    public void signIn() {
        TestSupport.signIn(user);
    }

    /** The grid of a month's page (by its "arg") once it holds its days. */
    private static GridView month(final DataCenterActivity activity, final int arg, final int days) {
        // A one-element array lets the lambda hand the grid it found back out. The wait ends once
        // a MonthDataFragment with the given arg has a view and its grid holds the expected number
        // of cells.
        final GridView[] grid = new GridView[1];
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MonthDataFragment && f.getView() != null && f.getArguments().getInt("arg") == arg) {
                    grid[0] = f.getView().findViewById(R.id.month_data_grid);
                }
            }
            return grid[0] != null && grid[0].getCount() == days;
        });
        return grid[0];
    }

    private static String cell(GridView grid, int position) {
        // Asks the adapter for a fresh view at the position instead of reading a laid-out child,
        // so the cell need not be on screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void showsTheTotalsAndAPagePerMonthWhoseDaysOpenTheirData() {
        // The plan starts 35 days ago, so it always spans at least two calendar months; there is a
        // practice on its first day and a diet record today.
        Plans.State state = Plans.state(user);
        state.start = today - 35;
        state.trainedDays = 3;
        // 1800000 ms of training is shown as 30, that is, in minutes.
        state.trainedTime = 1800000;
        state.burnedFat = 150;
        state.practices.put(state.start, Collections.singletonList(new JsonObject()));
        state.diets.put(today, Collections.singletonList(new JsonObject()));

        final DataCenterActivity activity = Robolectric.buildActivity(DataCenterActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        LocalDate first = LocalDate.ofEpochDay(state.start);
        LocalDate last = LocalDate.ofEpochDay(today);
        // Counts calendar months inclusively. For example, a start on 27 January with today on 3
        // March gives 0 * 12 + 3 - 1 + 1 = 3 pages and tabs.
        int months = (last.getYear() - first.getYear()) * 12 + last.getMonthValue() - first.getMonthValue() + 1;
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals("数据中心", text(activity, R.id.title_bar_title));
        assertEquals("3", text(activity, R.id.tv_insist_date));
        assertEquals("30", text(activity, R.id.tv_duration));
        assertEquals("150", text(activity, R.id.tv_burn_fat));
        assertEquals(months, pager.getAdapter().getCount());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(months, tabs.getChildCount());
        assertEquals(first.getMonthValue() + "月", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(last.getMonthValue() + "月", ((TextView) tabs.getChildAt(months - 1)).getText().toString());

        // Page args are zero-based months, so January is 0. Each month's grid here holds one cell,
        // the day with a record.
        GridView grid = month(activity, first.getMonthValue() - 1, 1);
        assertEquals(first.getDayOfMonth() + "日\n已训练", cell(grid, 0));
        grid.performItemClick(null, 0, 0);
        // Clicking the start day opens TodayDataActivity with three extras: that day, a train id
        // made of the user id and the day joined by a hyphen, and the practice type.
        Intent intent = started(TodayDataActivity.class);
        assertEquals(state.start, intent.getIntExtra("today_date", -1));
        assertEquals(user.id + "-" + state.start, intent.getStringExtra("today_data_train_id"));
        assertEquals("today_data_practice", intent.getStringExtra("today_data_type"));

        // the last month's tab shows its page, whose day has only a diet record
        tabs.getChildAt(months - 1).performClick();
        // The tab click moves the pager to the last page and marks the tab as selected.
        assertEquals(months - 1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(months - 1).isSelected());
        grid = month(activity, last.getMonthValue() - 1, 1);
        // The last month's single cell is today, labelled as a diet record, and it opens the same
        // screen with the diet type.
        assertEquals(last.getDayOfMonth() + "日\n已记录饮食", cell(grid, 0));
        grid.performItemClick(null, 0, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(today, intent.getIntExtra("today_date", -1));
        assertEquals("today_data_diet", intent.getStringExtra("today_data_type"));
    }
}
