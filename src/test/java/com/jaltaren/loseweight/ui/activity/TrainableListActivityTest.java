package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.TODAY;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.confirmDialog;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.practiceIntent;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.signInWithPlans;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.started;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.tap;
import static com.jaltaren.loseweight.ui.activity.TrainingTesting.text;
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
import android.view.View;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppStorage;
import com.jaltaren.loseweight.core.DownloadManager;
import com.jaltaren.loseweight.db.entity.Action;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Training;

@RunWith(RobolectricTestRunner.class)
public class TrainableListActivityTest {

    @After
    public void serveAllMedia() {
        Training.UNAVAILABLE.clear();
    }

    private static TrainableListActivity open(Intent intent) {
        return Robolectric.buildActivity(TrainableListActivity.class, intent).setup().get();
    }

    private static String row(RecyclerView list, int position, int id) {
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
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = confirmDialog("今天的训练还需下载22 kB，全部训练共需下载101 kB");
        dialog.findViewById(R.id.dialog_positive).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent trainer = started(list, TrainerActivity.class);
        assertEquals(TODAY, trainer.getIntExtra("extra_day", 0));
        assertNull(trainer.getParcelableExtra("extra_exam"));
        for (String id : new String[] {"a241", "a242"}) {
            Action action = Action.find(Action.class, "IDENTIFY = ?", id).get(0);
            assertEquals(action.getLoopVideoSize(), DownloadManager.getFile(action.getLoopVideoUrl()).length());
            assertEquals(action.getVideoSize(), DownloadManager.getFile(action.getVideoUrl()).length());
        }
    }
}
