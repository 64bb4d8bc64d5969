/*
 * Ties a RenderView to a player from MediaPlayerFactory and tracks current and target state in
 * PlayerState. openVideo needs both a uri and a surface, so whichever of setVideoURI and
 * onSurfaceCreated comes second makes and prepares the player, and losing the surface releases it.
 * Play and seek requests made before preparation are only recorded; the prepared listener applies
 * them. MediaControl methods forward to the public video methods, so a controller takes the same
 * paths.
 */
package com.jaltaren.loseweight.media.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltaren.loseweight.media.a.IRenderView;
import com.jaltaren.loseweight.media.a.MediaControl;
import com.jaltaren.loseweight.media.a.MediaController;
import com.jaltaren.loseweight.media.b.MediaPlayerFactory;
import com.jaltaren.loseweight.media.b.PlayerSettings;
import com.jaltaren.loseweight.media.b.PlayerState;
import com.jaltaren.loseweight.media.b.RenderView;
import com.jaltaren.loseweight.utils.LogUtils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video view: plays one video (a path or a uri) with the player its settings name, on a render
 * view. The player is made once both the video and the render view's surface are there.
 */
public class LeanVideoView extends FrameLayout implements MediaControl, IRenderView.RenderCallback {

    private final PlayerSettings settings;
    /**
     * Current state goes to 1 in openVideo, 2 on prepare, 3 or 4 on start or pause and back to 0
     * on release; the target outlives a release unless it is cleared.
     */
    private final PlayerState playerState = new PlayerState();
    private final IRenderView renderView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private Uri uri;
    /**
     * -1 means no seek is waiting; a waiting seek is applied once in onPrepared and then reset.
     */
    private long pendingSeek = -1;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private MediaController mediaController;

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set first so that the startVideo call below passes its isInPlaybackState check.
            playerState.setCurrentState(2);
            if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // Seeking before starting makes playback begin at the requested position.
            if (pendingSeek >= 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            // Starts only when a play was asked for; a target of pause or idle leaves the player
            // prepared.
            if (playerState.getTargetState() == 3) {
                startVideo();
            }
        }
    };

    public LeanVideoView(Context context) {
        this(context, null);
    }

    public LeanVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = new PlayerSettings(context);
        RenderView view = new RenderView(context);
        view.addRenderCallback(this);
        renderView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public PlayerSettings getSettings() {
        return settings;
    }

    /**
     * The controls, laid over the video when they are a view.
     */
    public void setMediaController(MediaController controller) {
        // The old controller leaves the layout first; the new one is added after the render view,
        // so it draws on top of the video.
        if (mediaController instanceof View) {
            removeView((View) mediaController);
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            if (controller instanceof View) {
                addView((View) controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 0 fits the video inside the view, 1 fills the view.
     */
    public void setAspectRatio(int aspectRatio) {
        renderView.setAspectRatio(aspectRatio);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A seek still waiting for the previous video is dropped.
        pendingSeek = -1;
        openVideo();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // Keeps the target state, so a video that was to play starts once the new player is
        // prepared.
        releasePlayer(false);
        mediaPlayer = MediaPlayerFactory.createPlayer(getContext(), settings);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            playerState.setCurrentState(1);
        } catch (IOException e) {
            LogUtils.log("LeanVideoView", "cannot open " + uri + ": " + e);
            // After a failed open there is no player and the state is back at 0; the target state
            // stays.
            releasePlayer(false);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && playerState.isInPlaybackState();
    }

    /**
     * Plays now when the player is prepared, else as soon as it is.
     */
    public void startVideo() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState.setCurrentState(3);
        }
        // Set even without a prepared player, so a start before preparation plays once the player
        // is prepared.
        playerState.setTargetState(3);
    }

    public void pauseVideo() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerState.setCurrentState(4);
        }
        // Set even when nothing was paused, which cancels a start still waiting for preparation.
        playerState.setTargetState(4);
    }

    public void seekToPosition(int ms) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(ms);
        } else {
            // Kept until preparation, and a second early call replaces the first. Example:
            // seekToPosition(5000) while preparing makes onPrepared seek to 5000.
            pendingSeek = ms;
        }
    }

    public boolean isVideoPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Lets the player go; clearTargetState also forgets that the video was to play.
     */
    public void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerState.setCurrentState(0);
        // openVideo, a lost surface and a failed open pass false; true also stops a later player
        // from starting on its own.
        if (clearTargetState) {
            playerState.setTargetState(0);
        }
    }

    @Override
    public void onSurfaceCreated(IRenderView.RenderHolder holder, int width, int height) {
        surfaceHolder = holder.getSurfaceHolder();
        openVideo();
    }

    @Override
    public void onSurfaceChanged(IRenderView.RenderHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(IRenderView.RenderHolder holder) {
        // The next onSurfaceCreated makes a new player; it plays from the start unless a seek was
        // asked for in between, and starts by itself if the target is still 3.
        surfaceHolder = null;
        releasePlayer(false);
    }

    @Override
    public void start() {
        startVideo();
    }

    @Override
    public void pause() {
        pauseVideo();
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        seekToPosition(pos);
    }

    @Override
    public boolean isPlaying() {
        return isVideoPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The buffer level is always reported as 0 and every capability below as true, whatever
        // the state.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }
}
