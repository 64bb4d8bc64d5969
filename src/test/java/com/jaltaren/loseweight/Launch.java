/*
 * Starts the launcher activity, or the class named by -Dactivity, under Robolectric after
 * TestSupport.server(). It lets each screen run for three seconds of looper time and prints its
 * visible texts. It then follows the next intent that names a component, up to ten screens. The
 * loop ends at a screen that starts nothing, or that starts only an implicit intent, and the last
 * screen is drawn to a PNG under target/screenshots.
 */
package com.jaltaren.loseweight;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric with the stub server, from the launcher activity or
 * the one given as -Dactivity, follows the activities it starts until one waits for the user,
 * prints each screen's class and visible texts and writes a screenshot of the last one.
 *   mvn -q test -Dtest=Launch -Dlaunch [-Dactivity=...] [-Dshot=name]
 * Skipped unless -Dlaunch is given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Without the property the test is skipped, not failed.
        assumeTrue("no -Dlaunch given", System.getProperty("launch") != null);
        TestSupport.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // MATCH_ALL lets the launcher entry resolve whatever its enabled state.
            ResolveInfo info = app.getPackageManager().resolveActivity(main, PackageManager.MATCH_ALL);
            intent = main.setComponent(new ComponentName(app, info.activityInfo.name));
        } else {
            intent = new Intent(app, Class.forName(name));
        }
        Activity activity = null;
        // The cap of ten stops a chain of screens that keep starting one another.
        for (int i = 0; i < 10 && intent != null; i++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work posted with a delay of up to three seconds, so timed moves to the next
            // screen fire before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("SCREEN " + type.getName());
            dump(activity.getWindow().getDecorView(), "  ");
            // Intents started from the activity are checked first, then those started from the
            // application context.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            // An intent without a component is handled by the system, so the walk stops on the
            // current screen.
            if (intent != null && intent.getComponent() == null) {
                intent = null; // a request to the system (a permission, a picker): the screen waits
            }
        }
        File shot = new File("target/screenshots", System.getProperty("shot", "launch") + ".png");
        shot.getParentFile().mkdirs();
        // The loop runs at least once, because intent is never null on entry, so activity is set.
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless; the quality argument 100 has no effect on it.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + shot.getAbsolutePath());
    }

    private static void dump(View view, String indent) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are printed as well. The
        // indent is passed unchanged, so the output stays flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }
}
