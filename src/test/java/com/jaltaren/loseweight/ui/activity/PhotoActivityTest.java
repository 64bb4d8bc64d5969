/*
 * Checks that PhotoActivity shows a picture given either as a local file URI or as a remote path,
 * running under native graphics as the class comment explains. Both tests wait for the image view
 * to receive a drawable before acting on it. The first test saves a picture that is already on the
 * device and then closes the screen with a tap. The second loads the picture from the stub server,
 * with Fresco reinitialised without native code, saves it to mounted external storage and checks
 * the saved file.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * In native graphics, so that the image pipeline's decoder can reuse its bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {

    /**
     * A down and an up at the same point, 50 ms apart, make a tap. The looper then runs for one
     * second so that a click posted after the up is delivered.
     */
    private static void tap(ImageView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsALocalPictureThatATapCloses() throws Exception {
        // The picture is copied into the app's files directory so that it is passed as a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Files.copy(new File("stubs/server/data/training/action.png").toPath(), file.toPath());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("uri", Uri.fromFile(file)))
                .setup().get();
        ImageView image = photo.findViewById(R.id.photo_sdv);
        waitUntil(() -> image.getDrawable() != null);

        photo.onContextItemSelected(new RoboMenuItem(R.id.save_picture));
        // A local picture is not copied again when saved; the toast says it already exists.
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
        tap(image);
        assertTrue(photo.isFinishing());
    }

    @Test
    public void showsARemotePictureAndSavesIt() {
        TestSupport.server();
        // the image pipeline's native code does not run here: its Java memory and transcoder do
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig
                .newBuilder(RuntimeEnvironment.getApplication()).experiment().setNativeCodeDisabled(true).build());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                        .putExtra("remotePath", "http://app.example:8686/media/a101.png"))
                .setup().get();
        ImageView image = photo.findViewById(R.id.photo_sdv);
        waitUntil(() -> image.getDrawable() != null);

        // Storage is reported as mounted after the load and before the save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo.onContextItemSelected(new RoboMenuItem(R.id.save_picture));
        // The save's toast is awaited rather than read at once.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到"));
        // The toast is the fixed prefix followed by the saved file's path, and that file must hold
        // at least one byte.
        assertTrue(new File(toast.substring("图片已保存到".length())).length() > 0);
    }
}
