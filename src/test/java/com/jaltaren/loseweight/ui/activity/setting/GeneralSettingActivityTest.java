/*
 * Tests the general settings screen against stub training files: clearing the cache, downloading
 * the training files and deleting them, and the rows that open other screens or the share popup.
 * Labels are compared through size(), which formats bytes with Formatter.formatShortFileSize, so
 * the screen must use the same format. Whether a download starts at once depends on the network:
 * on wifi it does, while on mobile data or offline a dialog asks first. The failure paths use a
 * file the stub server withholds and a local socket that holds one fetch open until the screen is
 * destroyed.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.PopupWindow;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppStorage;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.core.DownloadManager;
import com.jaltaren.loseweight.db.entity.Action;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.Training;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {

    /**
     * A user whose actions the home fetched, on the general settings screen.
     */
    private static GeneralSettingActivity open() {
        // A user with a profile whose plans are fetched leaves actions in the local database, and
        // their videos are what the download counts.
        TestSupport.signIn(TestSupport.withProfile(new Accounts.User()));
        DayPlanManager.getInstance().fetchPlans().toBlocking().first();
        return Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
    }

    private static String size(long bytes) {
        return Formatter.formatShortFileSize(RuntimeEnvironment.getApplication(), bytes);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearsTheCacheDownloadsAndDeletesTheTrainingFilesAndOpensItsScreens() throws Exception {
        // 3000 zero bytes in the cache dir keep the cache label above zero before it is cleared.
        try (FileOutputStream out = new FileOutputStream(new File(AppStorage.getCacheDir(), "page.html"))) {
            out.write(new byte[3000]);
        }
        GeneralSettingActivity general = open();
        assertEquals("通用设置", text(general, R.id.title_bar_title));
        assertEquals(size(AppStorage.getFolderSize(AppStorage.getCacheDir())), text(general, R.id.setting_clean_cache_num));
        general.findViewById(R.id.setting_clean_cache_layout).performClick();
        confirm();
        assertEquals(size(0), text(general, R.id.setting_clean_cache_num));

        String missing = text(general, R.id.setting_download_source_num);
        // what the download fetches: the loop videos too
        assertEquals(size(new DownloadManager(general).checkAllFiles().toBlocking().first().totalSize), missing);
        assertEquals(size(0), text(general, R.id.setting_delete_source_num));
        // on wifi the download starts at once
        shadowOf((ConnectivityManager) general.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        general.findViewById(R.id.setting_download_source_layout).performClick();
        // While the download runs, the progress bar replaces the size label.
        waitUntil(() -> general.findViewById(R.id.setting_download_progress_bar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, general.findViewById(R.id.setting_download_source_num).getVisibility());
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, general.findViewById(R.id.setting_download_progress_bar).getVisibility());
        assertEquals(size(0), text(general, R.id.setting_download_source_num));
        // After the download, the delete label shows the bytes now on disk.
        long downloaded = AppStorage.getFolderSize(AppStorage.getDownloadDir());
        assertTrue(downloaded > 0);
        assertEquals(size(downloaded), text(general, R.id.setting_delete_source_num));

        general.findViewById(R.id.setting_delete_source_layout).performClick();
        confirm();
        assertEquals(0, AppStorage.getFolderSize(AppStorage.getDownloadDir()));
        assertEquals(size(0), text(general, R.id.setting_delete_source_num));
        // After deleting, the missing-size label returns to the value it had before the download.
        assertEquals(missing, text(general, R.id.setting_download_source_num));

        // Parallel arrays: clicking the row at each index must start the screen at the same index.
        int[] rows = {R.id.setting_push, R.id.setting_about_us, R.id.setting_general_feedback};
        Class<?>[] screens = {PushSettingActivity.class, AboutUsSettingActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            general.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
        }
        general.findViewById(R.id.setting_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The share popup dims the window to alpha 0.4.
        assertEquals(0.4f, general.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void offlineTheDownloadIsConfirmedFirstAndAFileTheServerLacksFailsIt() {
        GeneralSettingActivity general = open();
        // The last path segment of the first action's video is marked unavailable on the stub
        // server, so that one file fails the download.
        String video = Uri.parse(Action.first(Action.class).getVideoUrl()).getLastPathSegment();
        Training.UNAVAILABLE.add(video);
        try {
            // A null active network means offline, so the download waits for confirmation and the
            // progress bar stays hidden until then.
            shadowOf((ConnectivityManager) general.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            general.findViewById(R.id.setting_download_source_layout).performClick();
            assertEquals(View.GONE, general.findViewById(R.id.setting_download_progress_bar).getVisibility());
            confirm();
            waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, general.findViewById(R.id.setting_download_progress_bar).getVisibility());
            assertEquals(View.VISIBLE, general.findViewById(R.id.setting_download_source_num).getVisibility());
        } finally {
            // Removed in finally so later tests can download that file.
            Training.UNAVAILABLE.remove(video);
        }
    }

    @Test
    public void aDownloadEndingAfterTheScreenIsGoneOnlyToasts() throws Exception {
        GeneralSettingActivity first = open();
        first.findViewById(R.id.setting_download_source_layout).performClick();
        assertTrue("on mobile data the download waits for the user's word", ShadowDialog.getLatestDialog().isShowing());
        confirm();
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting one downloaded video leaves a single missing file for the second screen to
        // fetch.
        DownloadManager.getFile(Action.first(Action.class).getVideoUrl()).delete();
        ActivityController<GeneralSettingActivity> general = Robolectric.buildActivity(GeneralSettingActivity.class).setup();
        // the one missing file's connection hangs until the screen is gone, then drops
        try (ServerSocket proxy = new ServerSocket(0)) {
            // accept() gives up after 10 seconds instead of blocking forever.
            proxy.setSoTimeout(10000);
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            general.get().findViewById(R.id.setting_download_source_layout).performClick();
            confirm();
            waitUntil(() -> general.get().findViewById(R.id.setting_download_progress_bar).getVisibility() == View.VISIBLE);
            Socket fetch = proxy.accept();
            // The screen is destroyed while the fetch hangs, and closing the socket then makes the
            // fetch fail.
            general.pause().stop().destroy();
            fetch.close();
        } finally {
            // Runs even when accept times out, so the next requests are not sent to the closed
            // socket.
            TestSupport.server();
        }
        // With the screen gone, the failure is reported only through a toast.
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
