package com.jaltaren.loseweight.media.a;

/**
 * The controls shown over a video view.
 */
public interface MediaController {
}
