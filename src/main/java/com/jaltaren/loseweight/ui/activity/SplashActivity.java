/*
 * Shows a launch image, logs an analytics event named by the launching intent, and after 2.5
 * seconds moves on to the intro, login, a web page or the main screen. The delay runs through a
 * NavigateTask posted on the window's decor view. The task calls navigateNext only while the
 * activity is not destroyed and, when asked, not marked finished. navigateNext picks the target
 * from stored preferences and the launch URI, starts it as a fresh task with a fade, and closes
 * this screen.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SplashActivity extends BaseActivity {

    private static Executor executor = Executors.newSingleThreadExecutor();

    private final String tag = "SplashActivity";
    @Bind(R.id.launch_image)
    ImageView launchImageView;
    @Bind(R.id.default_image)
    View defaultView;

    private PhotoViewAttacher photoViewAttacher;

    // When set, the delayed navigation that requires it is skipped.
    public boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Lets the PhotoView library handle zoom gestures on the launch image.
        photoViewAttacher = new PhotoViewAttacher(launchImageView);

        // Turns off Umeng's automatic per-activity duration tracking for this screen.
        MobclickAgent.openActivityDurationTrack(false);

        if (getIntent() != null) {
            String eventValue = getIntent().getStringExtra("zhao_hui_event");
            // The event is sent only when the extra is present and non-empty; a plain launch
            // records nothing.
            if (!TextUtils.isEmpty(eventValue)) {
                LogUtils.log("clock", eventValue);
                MobclickAgent.onEvent(this, eventValue);
            }
        }

        // Passing true makes the task honour the finished flag, so setting it before 2500 ms
        // cancels the move.
        scheduleNavigation(2500, true);
    }

    private void navigateNext() {
        Intent intent;

        // Defaults to true when the key was never written, so a fresh install always goes to the
        // intro first.
        boolean isFirstUse = AppPreferences.getInstance()
                .getBoolean(AppPreferences.KEY_FIRST_USE, true);
        if (isFirstUse) {
            intent = new Intent(this, IntroActivity.class);
        } else {
            String token = AppPreferences.getInstance()
                    .getString(AppPreferences.KEY_TOKEN, "");
            // A missing or empty token sends the user to login. A deep link is followed only once
            // the user is signed in.
            if (TextUtils.isEmpty(token)) {
                intent = new Intent(this, LoginActivity.class);
            } else {
                Intent launchIntent = getIntent();
                // The scheme check is an exact, case-sensitive match on "lean", and the launch
                // data must be present. The whole data URI string is then handed to the web
                // screen.
                if (launchIntent != null  && launchIntent.getScheme() != null && launchIntent.getScheme().equals("lean") && launchIntent.getData() != null) {
                    String url = launchIntent.getData().toString();
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("extra_web_url", url);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
            }
        }

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this,
                android.R.anim.fade_in, android.R.anim.fade_out);
        // Clearing the task means Back from the next screen cannot return to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityCompat.startActivity(this, intent, options.toBundle());
        // Closes the splash after the fade so it leaves the task without a visible jump.
        ActivityCompat.finishAfterTransition(this);
    }

    private void scheduleNavigation(int delay, boolean checkVisibility) {
        View rootView = getWindow().getDecorView();
        // With no decor view there is nothing to post to, so navigation happens at once and
        // ignores both the delay and the flag.
        if (rootView != null) {
            rootView.postDelayed(new NavigateTask(this, checkVisibility), delay);
        } else {
            navigateNext();
        }
    }

    /**
     * Static, with an explicit activity field instead of an inner-class reference to the outer
     * screen, so the reference can be dropped after running.
     */
    static class NavigateTask implements Runnable {
        SplashActivity activity;
        boolean requireVisible;

        public NavigateTask(SplashActivity activity, boolean requireVisible) {
            this.activity = activity;
            this.requireVisible = requireVisible;
        }

        @Override
        public void run() {
            // With requireVisible the task skips if the activity is destroyed or finished is set.
            // Without it, only destruction stops navigation.
            if (requireVisible) {
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    if (!activity.finished) activity.navigateNext();
                }
            } else {
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    activity.navigateNext();
                }
            }

            // Releases the activity so the spent runnable no longer holds the screen.
            activity = null;
        }
    }
}
