package com.jaltaren.loseweight.media.a;

/**
 * The controls shown over a video view.
 */
public interface MediaController {

    /**
     * The video view that the controls act on.
     */
    void setMediaPlayer(MediaControl player);
}
