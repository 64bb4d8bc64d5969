/*
 * Drives the diet check-in flow. TodayDietRecordActivity opens a meal, SearchFoodActivity searches
 * for foods and collects them, AddDietActivity sets the amount of one food, and the check-in is
 * stored in the stub plan state of the signed-in user. openSearch and add chain these screens by
 * taking each started intent from the previous activity and building the next activity by hand, so
 * state moves only through intents, results and the stub server. The tests cover search and
 * history, stale results, a check-in with a photo and a share, refusals and leaving, a check-in
 * that cannot be loaded, and updating an existing check-in.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.row;
import static com.jaltaren.loseweight.TestSupport.signIn;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static com.jaltaren.loseweight.ui.activity.DietTesting.checkIn;
import static com.jaltaren.loseweight.ui.activity.DietTesting.food;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetShareInfo;
import com.jaltaren.loseweight.ui.activity.setting.PersonalInformationActivity;
import com.jaltaren.loseweight.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.Plans;

@RunWith(RobolectricTestRunner.class)
public class SearchFoodActivityTest {

    /**
     * New for each test and signed in before each; Plans.state(user) later shows what the server
     * stored for it.
     */
    private final Accounts.User user = new Accounts.User();
    /**
     * Kept so that a test can bring the record back to the front and hand it the search's result.
     */
    private ActivityController<TodayDietRecordActivity> recordController;
    private TodayDietRecordActivity record;
    /**
     * The intent the record started the search with. It is reused to reopen the search and to
     * match the result later.
     */
    private Intent searchIntent;
    private SearchFoodActivity search;

    @Before
    public void setUp() {
        signIn(user);
    }

    /** Opens today's record and, from a meal, the food search; the record goes to the back. */
    private void openSearch(int meal) {
        // Waits for three meal rows, clicks the add button of the given row and takes the intent
        // started for a result. The record is paused and stopped so that it sits in the back while
        // the search is built from that intent.
        recordController = Robolectric.buildActivity(TodayDietRecordActivity.class).setup();
        record = recordController.get();
        final LinearLayout meals = record.findViewById(R.id.today_diet_list_layout);
        waitUntil(() -> meals.getChildCount() == 3);
        meals.getChildAt(meal).findViewById(R.id.item_add_food_layout).performClick();
        searchIntent = shadowOf(record).getNextStartedActivityForResult().intent;
        recordController.pause().stop();
        search = Robolectric.buildActivity(SearchFoodActivity.class, searchIntent).setup().get();
    }

    /** Searches the keyword, opens the result at position and adds the amount in that unit. */
    private void add(String keyword, int position, int unit, String amount) {
        ((EditText) search.findViewById(R.id.search_text)).setText(keyword);
        // Waits until the results hold the wanted position and opens it, then builds
        // AddDietActivity from the started intent. It waits for the units to load before selecting
        // one and expects the screen to finish after the add.
        final RecyclerView results = search.findViewById(R.id.search_recycler_view);
        waitUntil(() -> results.getAdapter().getItemCount() > position);
        row(results, position).performClick();
        Intent intent = started(AddDietActivity.class);
        final AddDietActivity addDiet = Robolectric.buildActivity(AddDietActivity.class, intent).setup().get();
        final Spinner units = addDiet.findViewById(R.id.add_diet_unit);
        waitUntil(() -> units.getAdapter() != null);
        units.setSelection(unit);
        ((EditText) addDiet.findViewById(R.id.add_diet_amount)).setText(amount);
        addDiet.findViewById(R.id.add_diet_button).performClick();
        assertTrue(addDiet.isFinishing());
    }

    private String shown(int id) {
        return text(search, id);
    }

    private RecyclerView foodList() {
        return search.findViewById(R.id.food_recycler_view);
    }

    @Test
    public void aKeywordFindsFoodsTheAmountAddsOneAndItGoesIntoTheHistoryThatCanBeCleared() {
        openSearch(0);
        EditText keyword = search.findViewById(R.id.search_text);
        final RecyclerView results = search.findViewById(R.id.search_recycler_view);
        keyword.setText("米");
        // This keyword gives three results; the first is rice at 116 per 100 grams.
        waitUntil(() -> results.getAdapter().getItemCount() == 3);
        View rice = row(results, 0);
        assertEquals("米饭", text(rice, R.id.food_item_name));
        assertEquals("116大卡/100克", text(rice, R.id.food_item_calorie));
        rice.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("f01", intent.getStringExtra("add_diet_food_id"));
        // Picking a result hides the results list.
        assertEquals(View.GONE, results.getVisibility());

        final AddDietActivity addDiet = Robolectric.buildActivity(AddDietActivity.class, intent).setup().get();
        final Spinner units = addDiet.findViewById(R.id.add_diet_unit);
        waitUntil(() -> units.getAdapter() != null);
        assertEquals("米饭", text(addDiet, R.id.title_bar_title));
        assertEquals("碗", units.getAdapter().getItem(1));
        // Unit 1 is the bowl. 1.5 bowls give 261, so one bowl is 174, which is 150 grams at 116
        // per 100 grams.
        units.setSelection(1);
        ((EditText) addDiet.findViewById(R.id.add_diet_amount)).setText("1.5");
        assertEquals("共261大卡", text(addDiet, R.id.add_diet_total));
        addDiet.findViewById(R.id.add_diet_button).performClick();
        assertTrue(addDiet.isFinishing());

        // The search's total and its list take in the added food, and the notice layout is hidden
        // once a food is listed.
        assertEquals("261", shown(R.id.food_list_calories));
        assertEquals(View.GONE, search.findViewById(R.id.notice_layout).getVisibility());
        View added = row(foodList(), 0);
        assertEquals("米饭", text(added, R.id.food_item_name));
        assertEquals("1碗", text(added, R.id.food_item_weight));
        assertEquals("261大卡", text(added, R.id.food_item_calorie));

        // the food is kept in the history, shown the next time with the row that clears it
        search = Robolectric.buildActivity(SearchFoodActivity.class, searchIntent).setup().get();
        final RecyclerView history = search.findViewById(R.id.search_recycler_view);
        // One history row plus the clearing row make two. Clicking the clearing row empties the
        // list and leaves an empty string under history in the search_history preferences.
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("米饭", text(row(history, 0), R.id.food_item_name));
        assertEquals("清空搜索历史", ((TextView) row(history, 1)).getText().toString());
        row(history, 1).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals("", search.getSharedPreferences("search_history", 0).getString("history", null));
    }

    @Test
    public void aQuickerKeywordListsOnlyItsOwnResults() {
        openSearch(0);
        EditText keyword = search.findViewById(R.id.search_text);
        final RecyclerView results = search.findViewById(R.id.search_recycler_view);
        // The second keyword is set before the results of the first are shown. After half a second
        // only the single result for the longer keyword may be listed, not the three for the first
        // keyword.
        keyword.setText("米");
        keyword.setText("米饭");
        long end = System.currentTimeMillis() + 500;
        // Polls only until 500 ms of wall time have passed.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("米饭", text(row(results, 0), R.id.food_item_name));
    }

    @Test
    public void aCheckInWithAFoodAndAPhotoIsStoredSharedAndShownInTheRecord() throws Exception {
        openSearch(1);
        // Lunch (meal 1) gets 200 of unit 0 of the first chicken result; 266 means 133 per 100 of
        // that unit.
        add("鸡胸", 0, 0, "200");
        assertEquals("266", shown(R.id.food_list_calories));

        // An 8 by 8 JPEG is written so that the gallery pick returns a decodable picture.
        File picture = new File(search.getCacheDir(), "lunch.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        search.onContextItemSelected(new RoboMenuItem(R.id.menu_photo_gallery));
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A short idle lets the picked picture be handled before the share and the check-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Selecting this share option is what gives the stored check-in a non-empty shared list.
        search.findViewById(R.id.sns_weixin).performClick();
        search.findViewById(R.id.check_in_button).performClick();

        waitUntil(() -> search.isFinishing());
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> day = Plans.state(user).diets.get(DateUtils.getToday());
        assertEquals(1, day.size());
        JsonObject stored = day.get(0);
        assertEquals("午餐", stored.get("meal").getAsString());
        assertEquals(266, stored.get("calorie").getAsInt());
        // The picture is uploaded to the stub server, and the stored check-in keeps its images
        // URL.
        assertTrue(stored.get("image").getAsString().startsWith("http://app.example:8686/images/"));
        assertEquals("[5]", stored.get("shared").toString());

        // After the check-in, the personal information screen is opened with the stored check-in's
        // id and the same share list.
        Intent personal = started(PersonalInformationActivity.class);
        GetShareInfo share = personal.getParcelableExtra("extra_share_info");
        assertEquals(stored.get("_id").getAsString(), share._id);
        assertEquals(Arrays.asList(5), personal.getIntegerArrayListExtra("extra_share_list"));

        // back in the record, the meal shows its food and the day its calories
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The record is restarted, given the search's result for its original request and then
        // resumed, in the same order as when it returns to the front.
        recordController.restart();
        shadowOf(record).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        recordController.resume();
        View lunch = ((LinearLayout) record.findViewById(R.id.today_diet_list_layout)).getChildAt(1);
        // The lunch row's energy text starts with the 266 eaten before the slash, and the day's
        // total shows 266 as well.
        assertTrue(text(lunch, R.id.today_diet_energy).startsWith("(266/"));
        assertEquals("修改饮食", text(lunch, R.id.add_food_button));
        assertEquals("266", text(record, R.id.today_energy).trim());
        RecyclerView foods = lunch.findViewById(R.id.diet_daily_record_recycler_view);
        assertEquals("鸡胸肉", text(row(foods, 0), R.id.food_item_name));
        assertEquals("266大卡", text(row(foods, 0), R.id.food_item_weight));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noFoodIsRefusedABadPictureIsNotUsedAndLeavingANewCheckInAsksFirst() throws Exception {
        // In meal 2, with no foods, checking in is refused with a toast, and a text file picked as
        // a photo leaves the placeholder in place.
        openSearch(2);
        search.findViewById(R.id.check_in_button).performClick();
        assertEquals("请添加食物", ShadowToast.getTextOfLatestToast());
        File notAPicture = new File(search.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        ImageView photo = search.findViewById(R.id.diet_food_image);
        Drawable placeholder = photo.getDrawable();
        search.onContextItemSelected(new RoboMenuItem(R.id.menu_photo_gallery));
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        // The same placeholder object is still set, so nothing was decoded into the view.
        assertSame(placeholder, photo.getDrawable());

        // Backing out of an unsubmitted check-in asks first. The negative button keeps the screen
        // open; the cancel button asks again, and the positive button leaves without storing
        // anything.
        search.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("本次打卡还没有提交，确定要离开吗？", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(search.isFinishing());
        search.findViewById(R.id.cancel_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(search.isFinishing());
        assertTrue(Plans.state(user).diets.isEmpty());
    }

    @Test
    public void aCheckInThatCannotBeLoadedShowsWhyStaysUsableAndClosesWithoutAsking() {
        openSearch(0);
        // Reuses the record's intent with a check-in id the stub does not know. The screen reports
        // that the check-in was not found, still refuses to check in without a food, and, unlike a
        // new check-in, lets back leave without the dialog.
        search = Robolectric.buildActivity(SearchFoodActivity.class,
                new Intent(searchIntent).putExtra("extra_today_diet_check_in_id", "gone")).setup().get();
        waitUntil(() -> "没有这次打卡".equals(ShadowToast.getTextOfLatestToast()));
        search.findViewById(R.id.check_in_button).performClick();
        assertEquals("请添加食物", ShadowToast.getTextOfLatestToast());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void anExistingCheckInOpensWithItsFoodsAndIsUpdated() {
        // A dinner check-in holding rice, which shows as 174, is made before the record opens, so
        // the record passes its id on to the search.
        String id = checkIn("dinner", food("f01", 1, 1));
        openSearch(2);
        assertEquals(id, searchIntent.getStringExtra("extra_today_diet_check_in_id"));
        waitUntil(() -> foodList().getAdapter() != null && foodList().getAdapter().getItemCount() == 1);
        assertEquals("174", shown(R.id.food_list_calories));
        assertEquals("米饭", text(row(foodList(), 0), R.id.food_item_name));

        // Two of unit 1 of the first egg result add 144, for 318 in all. The result intent reports
        // that 144 as the change, together with the same check-in id.
        add("鸡蛋", 0, 1, "2");
        assertEquals("318", shown(R.id.food_list_calories));
        search.findViewById(R.id.check_in_button).performClick();
        waitUntil(() -> search.isFinishing());
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals(144, shadowOf(search).getResultIntent().getIntExtra("extra_today_diet_weight_change", 0));
        assertEquals(id, shadowOf(search).getResultIntent().getStringExtra("extra_today_diet_check_in_id"));
        List<JsonObject> day = Plans.state(user).diets.get(DateUtils.getToday());
        // The update keeps a single check-in for the day, now with two foods and 318.
        assertEquals(1, day.size());
        assertEquals(318, day.get(0).get("calorie").getAsInt());
        assertEquals(2, day.get(0).getAsJsonArray("foods").size());
    }
}
