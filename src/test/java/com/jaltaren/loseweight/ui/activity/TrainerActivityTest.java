/*
 * Drives the training screen and the check-in screen it leads to under Robolectric, stepping the
 * countdown, rep counter and clock by idling the main looper for whole seconds. Each test first
 * calls TrainingTesting.signInWithPlans, so a signed-in user and the day plan for TODAY exist
 * before a TrainerActivity is built with TODAY as "extra_day". The first test follows one full
 * session through pause, resume, action preview, the exit confirm, the feedback dialog and the
 * TrainCheckInfo handed to TrainCheckInActivity. The other two cover the extra plan of a day
 * already done and a refused check-in posted again. Results on the server side are read back
 * through Plans.state.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.TODAY;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.confirmDialog;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.idle;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.signInWithPlans;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.mvp.presenter.train.TrainManager;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.request.TrainCheckInfo;
import com.jaltaren.loseweight.ui.dialog.FeedbackDialog;
import com.jaltaren.loseweight.utils.DurationFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.Plans;

@RunWith(RobolectricTestRunner.class)
public class TrainerActivityTest {

    /**
     * Joins the count text and its unit into one string, so a check reads as "5秒" during the
     * lead-in countdown or "3/30个" (reps done / target) once an action runs.
     */
    private static String counter(TrainerActivity trainer) {
        return text(trainer, R.id.tv_trainer_counter) + text(trainer, R.id.tv_trainer_unit);
    }

    @Test
    public void runsTheSessionAndItsCheckInShowsTheDayDone() {
        Accounts.User user = signInWithPlans();
        // Set before the activity is built so this session runs as the day's main training; the
        // second test instead reaches the EXTRA mode through the day's practice card.
        TrainManager.setMode(TrainManager.TrainMode.TRAINING);
        TrainerActivity trainer = Robolectric.buildActivity(TrainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainerActivity.class).putExtra("extra_day", TODAY))
                .setup().get();
        assertEquals("全身训练", text(trainer, R.id.title_bar_title));
        // the whole session lasts the plan's target
        assertEquals(DurationFormatter.format(DayPlanManager.getInstance().getDayPlan(TODAY).getTargetTime()),
                text(trainer, R.id.tv_trainer_max_progress));
        assertEquals("原地踏步", text(trainer, R.id.tv_trainer_action));
        assertEquals("开合跳", text(trainer, R.id.tv_trainer_next_action));
        // A 5-second lead-in comes first: after idle(5) the counter shows 0/30, and 3 more seconds
        // give 3/30 with the clock at 00:03, one rep per second for this action.
        assertEquals("5秒", counter(trainer));
        idle(5);
        assertEquals("0/30个", counter(trainer));
        idle(3);
        assertEquals("3/30个", counter(trainer));
        assertEquals("00:03", text(trainer, R.id.tv_trainer_clock));

        // While paused, the pause layout shows and the backward preview button is disabled. The
        // counter stays at 3/30 over 5 idle seconds, and one second after resume it reads 4/30, so
        // paused time is not counted.
        tap(trainer, R.id.ct_trainer_pause);
        View pauseLayout = trainer.findViewById(R.id.trainer_pause_layout);
        assertEquals(View.VISIBLE, pauseLayout.getVisibility());
        assertFalse(trainer.findViewById(R.id.ib_trainer_preview_backward).isEnabled());
        idle(5);
        assertEquals("3/30个", counter(trainer));
        tap(trainer, R.id.ct_trainer_resume);
        assertEquals(View.GONE, pauseLayout.getVisibility());
        idle(1);
        assertEquals("4/30个", counter(trainer));

        // The backward button moves on to the next action and forward returns to the previous one,
        // as the action names show.
        tap(trainer, R.id.ib_trainer_preview_backward);
        assertEquals("开合跳", text(trainer, R.id.tv_trainer_action));
        tap(trainer, R.id.ib_trainer_preview_forward);
        assertEquals("原地踏步", text(trainer, R.id.tv_trainer_action));

        // leaving before the stretch pauses and asks; staying keeps it paused
        trainer.onBackPressed();
        Dialog ask = confirmDialog("训练还没有完成，确定要退出吗？");
        // The negative button means stay: the activity keeps running but stays paused, so resume
        // must be tapped before the preview buttons are used again.
        ask.findViewById(R.id.dialog_negative).performClick();
        assertFalse(trainer.isFinishing());
        assertEquals(View.VISIBLE, pauseLayout.getVisibility());
        tap(trainer, R.id.ct_trainer_resume);

        // in the stretch, leaving ends the session with the feedback
        for (int i = 0; i < 4; i++) {
            // Four more steps from the first action reach the stretch. Each tap idles the looper,
            // which lets the one-tap-per-frame click listeners accept the next tap.
            tap(trainer, R.id.ib_trainer_preview_backward);
        }
        assertEquals("站姿体前屈", text(trainer, R.id.tv_trainer_action));
        trainer.onBackPressed();
        FeedbackDialog feedback = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertEquals("今天的训练感觉怎么样？", text(feedback.getWindow().getDecorView(), R.id.tv_feedback_title));
        ViewGroup emojis = feedback.findViewById(R.id.ct_feedback_emoji);
        // Five levels; the name starts at the first one. Tapping the child at index 2 selects the
        // third level, and that index is what arrives below as info.feedback = 2.
        assertEquals(5, emojis.getChildCount());
        assertEquals("很轻松", text(feedback.getWindow().getDecorView(), R.id.tv_feedback_level_name));
        emojis.getChildAt(2).performClick();
        assertEquals("刚刚好", text(feedback.getWindow().getDecorView(), R.id.tv_feedback_level_name));
        feedback.findViewById(R.id.btn_feedback_confirm).performClick();
        assertTrue(trainer.isFinishing());

        // The check-in id is the user id, "-" and the day. Type 4 marks the day's main training
        // here; the extra plan in the next test posts type 5.
        Intent intent = started(TrainCheckInActivity.class);
        TrainCheckInfo info = intent.getParcelableExtra("extra_train_check_info");
        assertEquals(user.id + "-" + TODAY, info._id);
        assertEquals(2, info.feedback);
        assertEquals(4, info.type);
        assertEquals(TODAY, intent.getIntExtra("extra_train_date", 0));
        final TrainCheckInActivity checkIn = Robolectric.buildActivity(TrainCheckInActivity.class, intent).setup().get();
        // The check-in is posted asynchronously, so the test polls until the button reads "完成",
        // which follows a successful post; the third test shows "重新打卡" after a refusal.
        waitUntil(() -> "完成".equals(text(checkIn, R.id.btn_check_in)));
        assertEquals("全身训练", text(checkIn, R.id.tv_check_in_name));
        Plans.State state = Plans.state(user);
        assertEquals("已坚持训练1天，累计燃脂" + state.burnedFat + "克", text(checkIn, R.id.tv_check_in_alert));
        assertEquals(1, state.practices.get(TODAY).size());
        // The server counts exactly one practice for TODAY and the same trained time the screen
        // sent.
        assertEquals(info.trainTime, state.trainedTime);
        tap(checkIn, R.id.btn_check_in);
        assertTrue(checkIn.isFinishing());

        // Fetching again shows the day finished with feedback 2 kept and its button now leading to
        // the extra plan.
        DayPlanManager.getInstance().fetchPlans().toBlocking().first();
        DayPlan day = DayPlanManager.getInstance().getDayPlan(TODAY);
        assertTrue(day.isFinish());
        assertEquals(2, day.getFeedback());
        assertEquals("加练", day.getBtnTitle());
        assertEquals("加练：全身训练", day.getExtraPlan().getName());
    }

    /**
     * A minimal check-in with one minute (60000 ms) of training, used to post directly to the API
     * or to hand to the check-in screen.
     */
    private static TrainCheckInfo checkInfo(String id, int type) {
        TrainCheckInfo info = new TrainCheckInfo();
        info._id = id;
        info.type = type;
        info.trainTime = 60000;
        return info;
    }

    @Test
    public void theExtraPlanOfADoneDayRunsAndAddsItsTimeAndCaloriesButNoDay() {
        Accounts.User user = signInWithPlans();
        // Posting the main check-in (type 4) first marks today done, so after the fetch the day's
        // practice card opens the extra plan; fat holds the burned fat from before the extra
        // session.
        assertTrue(ApiClient.getInstance().postTrainCheckIn(TODAY, checkInfo(user.id + "-" + TODAY, 4))
                .toBlocking().first().isSuccess());
        DayPlanManager.getInstance().fetchPlans().toBlocking().first();
        int fat = Plans.state(user).burnedFat;

        TrainableListActivity list = Robolectric.buildActivity(TrainableListActivity.class,
                TrainingTesting.practiceIntent(TODAY)).setup().get();
        assertEquals("加练：全身训练", text(list, R.id.title_bar_title));
        assertEquals(TrainManager.TrainMode.EXTRA, TrainManager.getMode());
        TrainerActivity trainer = Robolectric.buildActivity(TrainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainerActivity.class).putExtra("extra_day", TODAY))
                .setup().get();
        assertEquals("徒手深蹲", text(trainer, R.id.tv_trainer_action));
        // Idling 65 seconds runs the extra plan to its end, which brings up the feedback dialog
        // without a back press.
        idle(5 + 15 * 2 + 30);
        FeedbackDialog feedback = (FeedbackDialog) ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_feedback_confirm).performClick();
        Intent intent = started(TrainCheckInActivity.class);
        TrainCheckInfo info = intent.getParcelableExtra("extra_train_check_info");
        assertEquals(5, info.type);
        assertEquals(60000, info.trainTime);
        TrainCheckInActivity checkIn = Robolectric.buildActivity(TrainCheckInActivity.class, intent).setup().get();
        waitUntil(() -> "完成".equals(text(checkIn, R.id.btn_check_in)));
        Plans.State state = Plans.state(user);
        // Trained days stay at 1, while trained time adds up: 60000 from the direct post plus
        // 60000 from this session gives 120000. The second practice for today records progress
        // 100.
        assertEquals(1, state.trainedDays);
        assertEquals(120000, state.trainedTime);
        assertEquals(2, state.practices.get(TODAY).size());
        assertEquals(100, state.practices.get(TODAY).get(1).get("progress").getAsInt());
        // the extra plan's own calories, about 7.7 kcal a gram of fat
        assertEquals(fat + Math.round(DayPlanManager.getInstance().getDayPlan(TODAY).getExtraPlan().getTargetCalorie() / 7.7),
                state.burnedFat);
    }

    @Test
    public void aRefusedCheckInIsPostedAgainOnTheButton() {
        Accounts.User user = signInWithPlans();
        // The extra check-in ("-extra" id, type 5) is sent while the day has no main check-in, so
        // the server refuses it: a toast asks to finish today's training first, the button offers
        // a retry and no practice is stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainCheckInActivity.class)
                .putExtra("extra_train_check_info", checkInfo(user.id + "-" + TODAY + "-extra", 5))
                .putExtra("extra_train_date", TODAY);
        TrainCheckInActivity checkIn = Robolectric.buildActivity(TrainCheckInActivity.class, intent).setup().get();
        waitUntil(() -> "重新打卡".equals(text(checkIn, R.id.btn_check_in)));
        assertEquals("请先完成今天的训练", ShadowToast.getTextOfLatestToast());
        assertTrue(Plans.state(user).practices.isEmpty());

        // Once the main check-in has been posted directly, the retry button posts the extra
        // check-in again and it succeeds, leaving two practices for today.
        assertTrue(ApiClient.getInstance().postTrainCheckIn(TODAY, checkInfo(user.id + "-" + TODAY, 4))
                .toBlocking().first().isSuccess());
        tap(checkIn, R.id.btn_check_in);
        waitUntil(() -> "完成".equals(text(checkIn, R.id.btn_check_in)));
        assertEquals(2, Plans.state(user).practices.get(TODAY).size());
    }
}
