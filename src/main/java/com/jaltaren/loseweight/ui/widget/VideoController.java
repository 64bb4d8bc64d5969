/*
 * Forwards taps anywhere on the overlay to the player given through setMediaPlayer, pausing it
 * while it plays and starting it otherwise.
 */
package com.jaltaren.loseweight.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltaren.loseweight.media.a.MediaControl;
import com.jaltaren.loseweight.media.a.MediaController;

/**
 * The control laid over a video view: a tap pauses the video or plays it on.
 */
public class VideoController extends FrameLayout implements MediaController {

    private MediaControl player;

    public VideoController(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a player is set do nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
    }

    @Override
    public void setMediaPlayer(MediaControl player) {
        // Replaces any earlier player, so later taps go to this one.
        this.player = player;
    }
}
