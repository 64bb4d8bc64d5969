/*
 * Chooses the player implementation from PlayerSettings: the framework-backed AndroidMediaPlayer
 * for PLAYER_ANDROID, IjkMediaPlayer otherwise.
 */
package com.jaltaren.loseweight.media.b;

import android.content.Context;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Makes the player the settings ask for.
 */
public class MediaPlayerFactory {

    public static IMediaPlayer createPlayer(Context context, PlayerSettings settings) {
        if (settings.getPlayerType() == PlayerSettings.PLAYER_ANDROID) {
            return new AndroidMediaPlayer();
        }
        // Any other value, PLAYER_IJK or an unknown number, falls through to here.
        return new IjkMediaPlayer();
    }
}
