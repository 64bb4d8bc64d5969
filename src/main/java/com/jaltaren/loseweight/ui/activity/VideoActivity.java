/*
 * Plays one video full screen. onCreate reads the path from the video_path extra, which
 * TrainerActivity fills with an action's full clip, and starts it with the ijk player type and a
 * visible controller. Rotation switches the view's aspect ratio, onPause pauses playback, and
 * onDestroy releases the player.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.media.b.PlayerSettings;
import com.jaltaren.loseweight.media.widget.LeanVideoView;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.widget.VideoController;

public class VideoActivity extends BaseActivity {
    @Bind(R.id.vv_video)
    LeanVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because the window's decor is built
        // there.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        mVideoView.getSettings().setPlayerType(PlayerSettings.PLAYER_IJK);
        String videoPath = getIntent().getStringExtra("video_path");
        if (!TextUtils.isEmpty(videoPath)) {
            mVideoView.setVideoURI(Uri.parse(videoPath));
        }
        mVideoView.setMediaController(new VideoController(this));
        // startVideo is called even when the extra is empty and no URI was set.
        mVideoView.startVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoView.setAspectRatio(0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.setAspectRatio(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.releasePlayer(true);
    }
}
