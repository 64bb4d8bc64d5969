/*
 * Tests the video player screen and the list of the device's videos using Robolectric shadows. The
 * player test writes a 64-byte file, registers it with ShadowMediaPlayer as media lasting 8
 * seconds, and only starts playback once the fake surface holder reports its surface as created.
 * The list test builds the list once with no media store provider and once with OneVideoStore
 * registered under MediaStore's authority.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.media.widget.LeanVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * The device's media store, holding one video.
     */
    public static class OneVideoStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query ignores its URI, projection, selection and order and returns the same
            // single row. Its 95000 ms duration shows as 01:35 (95 s is 1 min 35 s), and its 3 *
            // 1024 * 1024 bytes show as 3.00MB.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            cursor.addRow(new Object[] {7, "晨练", "/sdcard/DCIM/morning.mp4", 95000, 3 * 1024 * 1024});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Listing only queries, so the other provider methods do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void playsTheVideoItIsGivenAndATapPausesIt() throws IOException {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        // An 8000 ms duration and no preparation delay for the file's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_path", clip.getPath()))
                .setup().get();
        LeanVideoView video = activity.findViewById(R.id.vv_video);
        // Playback waits for a surface, which has not been created yet.
        assertFalse("no surface yet", video.isVideoPlaying());

        SurfaceView surface = (SurfaceView) video.getChildAt(0);
        // The fake holder never creates a surface on its own, so each registered callback is told
        // by hand. The idle after it runs whatever the callbacks posted to the main looper.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isVideoPlaying());

        // A tap on the video view's second child pauses playback.
        video.getChildAt(1).performClick();
        assertFalse(video.isVideoPlaying());
    }

    @Test
    public void listsTheDevicesVideosWithSizeAndDuration() {
        // With no provider for MediaStore's authority, the grid comes up empty.
        GridView empty = Robolectric.buildActivity(VideoListActivity.class).setup().get().findViewById(R.id.video_list_layout);
        assertEquals(0, empty.getAdapter().getCount());

        Robolectric.setupContentProvider(OneVideoStore.class, MediaStore.AUTHORITY);
        GridView grid = Robolectric.buildActivity(VideoListActivity.class).setup().get().findViewById(R.id.video_list_layout);
        assertEquals(1, grid.getAdapter().getCount());
        android.view.View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("3.00MB", text(item, R.id.video_size));
        assertEquals("01:35", text(item, R.id.video_duration));
    }
}
