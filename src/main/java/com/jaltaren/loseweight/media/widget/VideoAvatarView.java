/*
 * Plays an ordered list of video Uris one at a time inside a FrameLayout, clipping the video to an
 * oval with a coloured outline. addUri fills the playlist, and next() or previous() moves
 * currentIndex and calls prepare(). prepare() only builds a player once both an index and a render
 * surface exist, so onSurfaceCreated calls it again. prepare() creates the player through
 * MediaPlayerFactory, sets the data source and starts asynchronous preparation. The prepared and
 * seek-complete listeners then apply a pending seek or start playback, guided by PlayerState,
 * which keeps the current state apart from the one callers asked for. Destroying the surface,
 * release() and stop() tear the player down and give up audio focus.
 */
package com.jaltaren.loseweight.media.widget;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 支持加载顺序视频播放列表的圆形View
 */
public class VideoAvatarView extends FrameLayout implements MediaControl, IRenderView.RenderCallback {

    private final String tag = "VideoAvatarView";
    private PlayerSettings settings;

    private IjkMediaPlayer.OnPreparedListener preparedListener;
    private IjkMediaPlayer.OnCompletionListener completionListener;
    private IjkMediaPlayer.OnInfoListener infoListener;
    private IjkMediaPlayer.OnSeekCompleteListener seekCompleteListener;

    private IRenderView renderView;

    private Paint paint;
    private Path path;
    private int strokeWidth;
    private RectF rect;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    /**
     * -1 means no item is selected yet, and prepare() does nothing until next() or previous()
     * picks an index.
     */
    private int currentIndex = -1;
    /**
     * Created lazily by addUri; null and empty both leave nothing to play.
     */
    private List<Uri> playlist;

    /**
     * Keeps the current state apart from the target state, so start() or pause() called before
     * preparation finishes is acted on later by the listeners.
     */
    private PlayerState playerState;

    /**
     * Seek position requested while the player could not seek yet; -1 means none, and onPrepared
     * applies and clears it.
     */
    private long pendingSeek = -1;


    public VideoAvatarView(Context context) {
        super(context);
        init();
    }

    public VideoAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs,defStyleAttr,defStyleRes);
        init();
    }

    /**
     * Every constructor calls this; the listeners are built before the render view is added, so
     * they already exist when a surface callback reaches prepare().
     */
    private void init() {

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        path = new Path();
        // Used both as the outline width and as the inset of the oval, so the stroke, centred on
        // the oval, stays inside the child's bounds.
        strokeWidth = 5;
        rect = new RectF();

        playerState = new PlayerState();
        settings = new PlayerSettings(getContext());

        initListeners();
        initRenderView();

    }

    private void initListeners() {
        preparedListener = new IjkMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // prepared
                playerState.setCurrentState(2);

                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                // Only positive sizes are passed on, so the render view is not sized to zero
                // before the stream reports its dimensions.
                if (renderView != null && videoHeight > 0 && videoWidth > 0) {
                    renderView.setVideoSize(videoWidth, videoHeight);
                }

                // A pending seek is applied only if it lies before the end, and playback then
                // starts from onSeekComplete rather than here; for example pendingSeek 3000 with
                // duration 10000 seeks to 3000 and defers start().
                if (pendingSeek != -1 && pendingSeek < mp.getDuration()) {
                    mp.seekTo(pendingSeek);
                } else if (playerState.getTargetState() == 3) {
                    start();
                }
                // Cleared in every branch, so an out-of-range seek is dropped instead of carrying
                // over to the next playlist item.
                pendingSeek = -1;
            }
        };

        completionListener = new IjkMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // playback completed
                playerState.setCurrentAndTargetState(5);

            }
        };

        seekCompleteListener = new IjkMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                // Restarts playback after a seek only if start() was requested and the seek did
                // not land at the very end.
                if (playerState.getTargetState() == 3 &&
                        mp.getCurrentPosition() < mp.getDuration()) {
                    start();
                }
            }
        };

        infoListener = new IjkMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Info events are only logged; returning true marks every one of them as handled.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        Log.d(tag, "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // Buffering started newly
                        Log.d(tag, "MEDIA_INFO_BUFFERING_START:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // Buffering completed newly
                        Log.d(tag, "MEDIA_INFO_BUFFERING_END:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        Log.d(tag, "MEDIA_INFO_METADATA_UPDATE:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        Log.d(tag, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                        break;

                    case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        // Not-seekable
                        Log.d(tag, "MEDIA_INFO_NOT_SEEKABLE:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        Log.d(tag, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        Log.d(tag, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        Log.d(tag, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                        break;

                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Log.d(tag, "MEDIA_INFO_VIDEO_RENDERING_START:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        Log.d(tag, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;

                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        Log.d(tag, "MEDIA_INFO_AUDIO_RENDERING_START:");
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Replaces any existing render view, first unregistering this view as its callback and
     * removing it, then registering a fresh one that fills the layout so surface events reach
     * onSurfaceCreated and onSurfaceDestroyed.
     */
    private void initRenderView() {
        if (renderView != null) {
            renderView.removeRenderCallback(this);
            removeView(renderView.getView());

        }
        renderView = new RenderView(getContext());

        // aspect ratio mode 1
        renderView.setAspectRatio(1);

        renderView.addRenderCallback(this);


        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        addView(renderView.getView(), lp);

    }


    /**
     * Appends at the end, allows duplicates, and neither selects nor starts the new item.
     */
    public void addUri(Uri uri) {
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        playlist.add(playlist.size(), uri);
    }


    /**
     * Returns silently until a surface and a selected index both exist; it is called from next(),
     * previous() and onSurfaceCreated, and whichever of these comes last actually builds the
     * player.
     */
    private void prepare() {
        if (surfaceHolder == null ||
                currentIndex == -1 ||
                playlist == null ||
                playlist.isEmpty()) {
            return;
        }

        // Drops the previous player first, so only one player holds the surface and audio focus.
        releasePlayer();

        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        mediaPlayer = MediaPlayerFactory.createPlayer(getContext(), settings);

        // If the factory returns null, nothing plays and the current state stays at the 0 that
        // releasePlayer set.
        if (mediaPlayer != null) {
            Uri media = playlist.get(currentIndex);

            try {
                mediaPlayer.setOnPreparedListener(preparedListener);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

                // android.resource Uris are read through an asset file descriptor unless the
                // platform player is in use; every other case passes the Uri and context straight
                // to the player.
                boolean useAssetDataSource = !(mediaPlayer instanceof AndroidMediaPlayer) &&
                        media.getScheme() != null &&
                        media.getScheme().equals(ContentResolver.SCHEME_ANDROID_RESOURCE);

                if (useAssetDataSource) {
                    AssetFileDescriptor afd = getContext().getContentResolver().openAssetFileDescriptor(media, "r");
                    AssetDataSource dataSource = new AssetDataSource(afd);
                    if (afd != null) {
                        mediaPlayer.setDataSource(dataSource);
                    } else {
                        // With no descriptor the player is released but the target state is kept,
                        // so a later prepare can still honour a requested start.
                        release(false);
                        return;
                    }
                } else {
                    mediaPlayer.setDataSource(getContext(), media);
                }

                mediaPlayer.setDisplay(surfaceHolder);
                // Returns at once; preparedListener continues the sequence when the player is
                // ready.
                mediaPlayer.prepareAsync();

                // preparing
                playerState.setCurrentState(1);

            } catch (IOException e) {
                // An IOException is only logged, leaving the player created but not preparing.
                e.printStackTrace();
            }

        }

    }


    /**
     * Wraps to the start: with 3 items index 2 becomes 0, and the first call from -1 selects 0.
     */
    public void next() {
        if (playlist == null || playlist.isEmpty()) return;
        currentIndex = ++currentIndex % playlist.size();
        prepare();
    }

    public void previous() {
        if (playlist == null || playlist.isEmpty()) return;
        // Adding the size keeps the value non-negative before the modulo; with 3 items index 0
        // becomes 2, and a first call from -1 gives (-2 + 3) % 3 = 1.
        currentIndex = Math.abs(--currentIndex + playlist.size()) % playlist.size();
        prepare();
    }


    @Override
    public void start() {
        if (mediaPlayer != null && playerState.isInPlaybackState()) {
            mediaPlayer.start();
            playerState.setCurrentState(3);
        }

        playerState.setTargetState(3);
    }

    @Override
    public void pause() {
        // Without a player only the target is changed, so a later preparation will not auto-start.
        if (mediaPlayer != null) {
            mediaPlayer.pause();

            playerState.setCurrentState(4);
        }

        playerState.setTargetState(4);
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return currentIndex;
    }

    @Override
    public void seekTo(int pos) {
        // Outside a playback state the position is stored for onPrepared to apply after
        // preparation.
        if (mediaPlayer != null && playerState.isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
        } else {
            pendingSeek = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return playerState.getCurrentState() == 3 &&
                mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    public void setLooping(boolean looping) {

    }

    public PlayerSettings getSettings() {
        return settings;
    }

    public void setMediaController(MediaController mediaController) {

    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 when no player exists.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * Full teardown: resets and releases the player, ends native profiling and also detaches and
     * drops the render view; passing true forgets any requested start or pause, as stop() does.
     */
    public void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {

            if (renderView != null) {
                renderView.removeRenderCallback(VideoAvatarView.this);
                renderView = null;
            }

            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            IjkMediaPlayer.native_profileEnd();

        }

        // Passing false keeps the requested state, as prepare() does when it cannot open a
        // resource.
        if (cleartargetstate) {
            playerState.setTargetState(0);
        }

        playerState.setCurrentState(0);
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }

    public void stop() {
        release(true);
    }


    /**
     * Clips the render view's child to an oval, draws it, restores the canvas so later drawing is
     * unclipped, then strokes the outline; a 200x200 child at 0,0 gives the oval 5,5 to 195,195.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        if (renderView != null && child == renderView.getView()) {
            boolean retVal;
            path.reset();
            int width = child.getWidth();
            int height = child.getHeight();

            rect.set(child.getLeft(), child.getTop(), width, height);
            rect.inset(strokeWidth, strokeWidth);
            path.addOval(rect, Path.Direction.CW);

            // Saving before clipPath and restoring afterwards keeps the clip from affecting the
            // outline and any other children.
            int savePoint = canvas.save();

            canvas.clipPath(path);
            retVal = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(savePoint);

            paint.setColor(circleColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawOval(rect, paint);

            return retVal;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }

    }


    /**
     * Opaque blue in ARGB, used for the outline until setCircleColor changes it.
     */
    private int circleColor = 0xFF0000FF;
    public void setCircleStroke(int stroke) {

    }
    /**
     * invalidate() makes drawChild run again so the outline shows the new colour.
     */
    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }




    @Override
    public void onSurfaceCreated(IRenderView.RenderHolder holder, int width, int height) {
        Log.d(tag, "onSurfaceCreated");
        // If an index was already chosen, prepare() now builds the player on this surface.
        surfaceHolder = holder.getSurfaceHolder();
        prepare();
    }

    @Override
    public void onSurfaceChanged(IRenderView.RenderHolder holder, int format, int w, int h) {
        Log.d(tag, "onSurfaceChanged");
    }

    @Override
    public void onSurfaceDestroyed(IRenderView.RenderHolder holder) {
        Log.d(tag, "onSurfaceDestroyed");
        // Cleared before releasing, so a later prepare() waits for a new surface instead of using
        // the destroyed one.
        surfaceHolder = null;
        if (mediaPlayer != null) {
        }
        releasePlayer();
    }

    /**
     * Lighter than release(): keeps the render view and the target state and skips reset(), so a
     * later surface or item can resume with the same requested state.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }

        playerState.setCurrentState(0);

        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }
}
