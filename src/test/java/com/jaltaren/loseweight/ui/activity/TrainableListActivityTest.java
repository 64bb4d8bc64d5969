/*
 * Tests the screen listing a day's training, which shows the plan's actions and, on start, checks
 * the action media files, asks to download them and opens the trainer. TrainingTesting signs in
 * with plans and builds a practice intent for a day, and Training.UNAVAILABLE names media files
 * that are withheld until cleared. The tests cover the normal run, a day that cannot train and a
 * lost network, a failing file check, a withheld file offered again, and the return from the
 * trainer that finishes with RESULT_OK. They also cover a full exam day through the trainer,
 * feedback and check-in, and an exam reply that arrives after its screen closed.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.TODAY;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.confirmDialog;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.practiceIntent;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.signInWithPlans;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppStorage;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.core.DownloadManager;
import com.jaltaren.loseweight.db.entity.Action;
import com.jaltaren.loseweight.net.module.request.TrainCheckInfo;
import com.jaltaren.loseweight.train.model.TrainItem;
import com.jaltaren.loseweight.ui.dialog.FeedbackDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;

import stub.Accounts;
import stub.Plans;
import stub.Training;

@RunWith(RobolectricTestRunner.class)
public class TrainableListActivityTest {

    @After
    public void serveAllMedia() {
        // The withheld set is shared across tests, so it is emptied after each one to serve every
        // file again.
        Training.UNAVAILABLE.clear();
    }

    private static TrainableListActivity open(Intent intent) {
        return Robolectric.buildActivity(TrainableListActivity.class, intent).setup().get();
    }

    private static String row(RecyclerView list, int position, int id) {
        // Measuring and laying out at 1000 by 2000 makes the list create its child views.
        // getChildAt(position) matches the adapter position only while all rows fit and the list
        // is not scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return text(list.getChildAt(position), id);
    }

    @Test
    public void listsTheDaysActionsDownloadsTodaysFilesAndOpensTheTrainer() {
        signInWithPlans();
        TrainableListActivity list = open(practiceIntent(TODAY));
        assertEquals("全身训练", text(list, R.id.title_bar_title));
        assertEquals("低强度", text(list, R.id.tv_train_intensity));
        assertTrue(text(list, R.id.tv_train_duration).matches("\\d+分钟"));
        assertTrue(text(list, R.id.tv_train_burn_fat).matches("\\d+大卡"));
        RecyclerView actions = list.findViewById(R.id.rv_train_list);
        assertEquals(2, actions.getAdapter().getItemCount());
        assertEquals("徒手深蹲", row(actions, 0, R.id.tv_train_item_name));
        assertEquals("15个", row(actions, 0, R.id.tv_train_item_count));
        assertEquals("高抬腿", row(actions, 1, R.id.tv_train_item_name));
        tap(list, R.id.btn_train_start);
        // The dialog gives today's and the whole plan's remaining download; the sizes use
        // 1000-byte kB, so 101376 bytes read "101 kB".
        Dialog dialog = confirmDialog("今天的训练还需下载22 kB，全部训练共需下载101 kB");
        dialog.findViewById(R.id.dialog_positive).performClick();
        // The download runs before the trainer starts, so the test polls for the started intent.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent trainer = started(TrainerActivity.class);
        assertEquals(TODAY, trainer.getIntExtra("extra_day", 0));
        // A plain practice day passes no exam to the trainer.
        assertNull(trainer.getParcelableExtra("extra_exam"));
        for (String id : new String[] {"a241", "a242"}) {
            Action action = Action.find(Action.class, "IDENTIFY = ?", id).get(0);
            // Each downloaded file's length must equal the size stored on its Action row, for both
            // the loop video and the full video.
            assertEquals(action.getLoopVideoSize(), DownloadManager.getFile(action.getLoopVideoUrl()).length());
            assertEquals(action.getVideoSize(), DownloadManager.getFile(action.getVideoUrl()).length());
        }
    }

    @Test
    public void startIsOffForADayThatCannotTrainAndAsksForTheNetwork() {
        signInWithPlans();
        // A later day's list keeps start disabled.
        TrainableListActivity tomorrow = open(practiceIntent(TODAY + 1));
        assertFalse(tomorrow.findViewById(R.id.btn_train_start).isEnabled());

        TrainableListActivity list = open(practiceIntent(TODAY));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start shows the toast and opens no download dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(list, R.id.btn_train_start);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedFileCheckIsToldAndStartWorksAgain() throws Exception {
        signInWithPlans();
        TrainableListActivity list = open(practiceIntent(TODAY));
        // The private downloader is replaced by reflection with one whose file check fails with an
        // IOException.
        Field downloader = TrainableListActivity.class.getDeclaredField("downloader");
        downloader.setAccessible(true);
        downloader.set(list, new DownloadManager(list) {
            @Override
            public Observable<DownloadInfo> checkActionFiles(List<? extends TrainItem> items) {
                return Observable.error(new IOException("no network"));
            }
        });
        tap(list, R.id.btn_train_start);
        waitUntil(() -> list.getString(R.string.str_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // With the field cleared, the next tap reaches the confirm dialog again, so a failed check
        // leaves start usable.
        downloader.set(list, null);
        tap(list, R.id.btn_train_start);
        confirmDialog("今天的训练还需下载22 kB，全部训练共需下载101 kB");
    }

    @Test
    public void aFailedFileIsOfferedAgainAndTheReturnFromTheTrainerSyncsAndCloses() {
        signInWithPlans();
        // The loop video of a242 is withheld, so its download fails.
        Training.UNAVAILABLE.add("a242-loop.mp4");
        ActivityController<TrainableListActivity> controller =
                Robolectric.buildActivity(TrainableListActivity.class, practiceIntent(TODAY)).setup();
        TrainableListActivity list = controller.get();
        tap(list, R.id.btn_train_start);
        // After the negative button, the folder below ends with all files of the whole plan but
        // the withheld one.
        confirmDialog("今天的训练还需下载22 kB，全部训练共需下载101 kB").findViewById(R.id.dialog_negative).performClick();
        waitUntil(() -> "重新下载".equals(text(list, R.id.btn_train_start)));
        // A failed download starts no trainer and turns the button into "重新下载".
        assertNull(shadowOf(list).getNextStartedActivity());
        // all files but the lost one are there
        assertEquals(101376 - 2048, AppStorage.getFolderSize(AppStorage.getDownloadDir()));

        Training.UNAVAILABLE.clear();
        tap(list, R.id.btn_train_start);
        // Only the 2048 missing bytes remain, shown as "2.0 kB" for both today and the whole plan.
        confirmDialog("今天的训练还需下载2.0 kB，全部训练共需下载2.0 kB")
                .findViewById(R.id.dialog_positive).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        started(TrainerActivity.class);

        // back from the trainer: the plans are synced, and the home hears of it
        controller.pause().resume();
        waitUntil(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void anExamDayListsTheExamItemsTheTrainerRunsThemAndThenTheExamIsOver() {
        Accounts.User user = signInWithPlans();
        // a plan that begins with the fitness test: today is an exam day
        user.profile.addProperty("skipExam", false);
        DayPlanManager.getInstance().fetchPlans().toBlocking().first();
        Intent intent = practiceIntent(TODAY);
        assertEquals(6, intent.getIntExtra("extra_plan_type", 0));
        TrainableListActivity list = open(intent);
        assertEquals("体能测试", text(list, R.id.title_bar_title));
        RecyclerView items = list.findViewById(R.id.rv_train_list);
        // The exam items come asynchronously, so the adapter is set only once they are loaded.
        waitUntil(() -> items.getAdapter() != null);
        assertEquals(3, items.getAdapter().getItemCount());
        assertEquals("跪姿俯卧撑", row(items, 0, R.id.tv_train_item_name));
        assertEquals("16个", row(items, 0, R.id.tv_train_item_count));
        assertEquals("卷腹", row(items, 1, R.id.tv_train_item_name));
        assertEquals("徒手深蹲", row(items, 2, R.id.tv_train_item_name));

        tap(list, R.id.btn_train_start);
        confirmDialog("今天的训练还需下载28 kB，全部训练共需下载101 kB")
                .findViewById(R.id.dialog_positive).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent trainerIntent = started(TrainerActivity.class);
        TrainerActivity trainer = Robolectric.buildActivity(TrainerActivity.class, trainerIntent).setup().get();
        assertEquals("体能测试", text(trainer, R.id.title_bar_title));
        // the day's time is the exam session's: warm-up 50 s, exam items 48 + 48 + 60 s, stretch 40 s
        assertEquals("04:06", text(trainer, R.id.tv_trainer_max_progress));
        assertEquals(246000, DayPlanManager.getInstance().getDayPlan(TODAY).getTargetTime());
        assertEquals("原地踏步", text(trainer, R.id.tv_trainer_action));
        TrainingTesting.idle(5 + 50);
        assertEquals("跪姿俯卧撑", text(trainer, R.id.tv_trainer_action));
        assertEquals("0/16个", text(trainer, R.id.tv_trainer_counter) + text(trainer, R.id.tv_trainer_unit));

        // an exam is left only after asking, even in the stretch; its end asks for the feedback
        TrainingTesting.idle(156);
        assertEquals("站姿体前屈", text(trainer, R.id.tv_trainer_action));
        trainer.onBackPressed();
        // The negative button keeps the session going.
        confirmDialog("训练还没有完成，确定要退出吗？").findViewById(R.id.dialog_negative).performClick();
        // The 40 s stretch ends the session and opens the feedback dialog.
        TrainingTesting.idle(40);
        FeedbackDialog feedback = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertEquals("这次测试感觉怎么样？", text(feedback.getWindow().getDecorView(), R.id.tv_feedback_title));
        assertEquals(7, ((ViewGroup) feedback.findViewById(R.id.ct_feedback_emoji)).getChildCount());
        feedback.findViewById(R.id.btn_feedback_confirm).performClick();
        Intent checkInIntent = started(TrainCheckInActivity.class);
        // The check-in carries type 6, the exam's plan type.
        assertEquals(6, ((TrainCheckInfo) checkInIntent.getParcelableExtra("extra_train_check_info")).type);
        TrainCheckInActivity checkIn = Robolectric.buildActivity(TrainCheckInActivity.class, checkInIntent).setup().get();
        // The button reading "完成" marks the check-in as done.
        waitUntil(() -> "完成".equals(text(checkIn, R.id.btn_check_in)));
        // measured against the exam, whose items it logs
        JsonObject record = Plans.state(user).practices.get(TODAY).get(0);
        // The first record for today is scored 100 and logs all seven actions as finished, warm-up
        // and stretch included.
        assertEquals(100, record.get("progress").getAsInt());
        StringBuilder logs = new StringBuilder();
        for (JsonElement log : record.getAsJsonArray("actionLogs")) {
            logs.append(log.getAsJsonObject().get("name").getAsString())
                    .append(log.getAsJsonObject().get("finish").getAsBoolean() ? "✓ " : "✗ ");
        }
        assertEquals("原地踏步✓ 开合跳✓ 跪姿俯卧撑✓ 卷腹✓ 徒手深蹲✓ 站姿体前屈✓ 猫式伸展✓ ", logs.toString());

        TrainableListActivity again = open(intent);
        // Reopening a finished exam shows a toast and closes the list at once.
        waitUntil(again::isFinishing);
        assertEquals("这次测试已经完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExamThatArrivesAfterTheScreenClosedTellsNothing() {
        Accounts.User user = signInWithPlans();
        user.profile.addProperty("skipExam", false);
        DayPlanManager.getInstance().fetchPlans().toBlocking().first();
        Intent intent = practiceIntent(TODAY);
        synchronized (Training.class) { // the server holds the exam until the screen is gone
            Robolectric.buildActivity(TrainableListActivity.class, intent).setup().pause().stop().destroy();
        }
        RecyclerView items = open(intent).findViewById(R.id.rv_train_list);
        waitUntil(() -> items.getAdapter() != null);
        // A null latest toast means no toast at all was shown, not even one from the destroyed
        // screen.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
