/*
 * Holds the player type, PLAYER_IJK until changed.
 */
package com.jaltaren.loseweight.media.b;

import android.content.Context;

/**
 * Which player a video view plays with.
 */
public class PlayerSettings {

    public static final int PLAYER_ANDROID = 1;
    public static final int PLAYER_IJK = 2;

    private int playerType = PLAYER_IJK;

    public PlayerSettings(Context context) {
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Takes effect on the next player made from these settings, not on one already made.
     */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }
}
