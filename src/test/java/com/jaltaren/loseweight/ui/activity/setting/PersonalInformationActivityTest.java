/*
 * Tests the personal page: a header built from the stub user's plan state, and a list that merges
 * diet check-ins with training practices. The list loads older entries when scrolled to its end
 * and picks up newer ones on refresh. checkIn() creates real check-ins through the API, so the top
 * rows come from the server. A second test destroys the screen while the server is blocked, then
 * checks that the late reply does not throw on the main thread.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.row;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.response.GetDietCheckIn;
import com.jaltaren.loseweight.net.module.response.GetShareInfo;
import com.jaltaren.loseweight.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.Plans;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    /** Checks in today's meal with a bowl of rice through the app's API. */
    private static GetShareInfo checkIn(String mealId) {
        // The body carries one food: id "f01", weight 1, unit 1.
        GetDietCheckIn body = new GetDietCheckIn();
        GetDietCheckIn.FoodsEntity rice = new GetDietCheckIn.FoodsEntity();
        rice.foodId = "f01";
        rice.weight = 1;
        rice.weightStr = "碗";
        rice.unit = 1;
        body.foods = new ArrayList<>(Collections.singletonList(rice));
        // The check-in is attached to today's diet, whose id is fetched first.
        String dietId = ApiClient.getInstance().getTodayDiet().toBlocking().first().body()._id;
        return ApiClient.getInstance().createDietCheckIn(dietId, mealId, body).toBlocking().first().body();
    }

    @Test
    public void showsTheHeaderAndTheCheckInsLoadsNewerOnPullAndOlderAtTheEnd() {
        Accounts.User user = new Accounts.User();
        user.name = "小林";
        TestSupport.signIn(user);
        User local = new User();
        local.setIdentify(user.id);
        local.save();
        Plans.State state = Plans.state(user);
        // 25 × 60000 ms is 25 minutes, which the header shows as "25".
        state.trainedTime = 25 * 60000;
        state.burnedFat = 12;
        int today = DateUtils.getToday();
        // One practice for each of the 11 days before today, named by its day: day today−1 reads
        // "1分钟" and day today−11 reads "11分钟".
        for (int i = 1; i <= 11; i++) {
            JsonObject practice = new JsonObject();
            practice.addProperty("name", "全身训练");
            practice.addProperty("minute", i + "分钟");
            state.practices.put(today - i, new ArrayList<>(Collections.singletonList(practice)));
        }
        GetShareInfo lunch = checkIn("lunch");

        // A share info and share list in the intent make the screen run its share chain when it
        // opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class)
                .putExtra("extra_share_info", lunch)
                .putIntegerArrayListExtra("extra_share_list", new ArrayList<>(Collections.singletonList(5)));
        PersonalInformationActivity page = Robolectric.buildActivity(PersonalInformationActivity.class, intent)
                .setup().get();
        final RecyclerView list = page.findViewById(R.id.personal_check_in_record_list);
        // The adapter is set once the first page has loaded.
        waitUntil(() -> list.getAdapter() != null);
        View header = page.getWindow().getDecorView();
        assertEquals("小林", text(header, R.id.personal_name));
        assertEquals("12", text(header, R.id.personal_insist_day));
        assertEquals("25", text(header, R.id.personal_insist_minute));
        assertEquals("12", text(header, R.id.personal_burn_fat));
        // the share chain asked for runs: no platform is available here
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The first page holds 10 entries plus one footer row: the lunch check-in on top, then
        // practices from the newest.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        assertEquals("午餐", text(row(list, 0), R.id.check_in_title));
        assertEquals("米饭 1碗", text(row(list, 0), R.id.check_in_content));
        assertEquals("174大卡", text(row(list, 0), R.id.check_in_calorie));
        assertEquals("全身训练", text(row(list, 1), R.id.check_in_title));
        assertEquals("1分钟", text(row(list, 1), R.id.check_in_content));

        // Scrolling to the footer loads the next page, which adds the 11th practice: 12 entries
        // plus the footer.
        list.scrollToPosition(10);
        waitUntil(() -> list.getAdapter().getItemCount() == 12 + 1);
        list.scrollToPosition(12);
        assertEquals("11分钟", text(row(list, 11), R.id.check_in_content));
        // With no older page left, the footer shows the end-of-list text.
        waitUntil(() -> "没有更多了".equals(((TextView) row(list, 12)).getText().toString()));

        checkIn("dinner");
        // A dinner check-in followed by a refresh pulls in the newer entry, giving 13 entries with
        // dinner on top.
        page.onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 13 + 1);
        list.scrollToPosition(0);
        assertEquals("晚餐", text(row(list, 0), R.id.check_in_title));
    }

    @Test
    public void closingBeforeTheProfileArrivesDropsIt() throws Exception {
        Accounts.User user = TestSupport.signIn(new Accounts.User());
        User local = new User();
        local.setIdentify(user.id);
        local.save();
        // the server answers no one (it waits on the accounts) until the screen is gone
        synchronized (Accounts.class) {
            // The whole lifecycle, from create to destroy, runs while the Accounts lock is held,
            // so the profile request cannot be answered before the screen is gone.
            Robolectric.buildActivity(PersonalInformationActivity.class).setup().pause().stop().destroy();
        }
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // a crash on the main thread, which would end the app, fails the test
        main.setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError(e);
        });
        try {
            // The sleep lets the released server reply. Idling then runs what the reply posted to
            // the main thread, where an exception reaches the handler set above.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally so the thread keeps its usual handler for later tests.
            main.setUncaughtExceptionHandler(handler);
        }
    }
}
