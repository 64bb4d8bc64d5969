package com.jaltaren.loseweight.media.b;

/**
 * A video view's player state and the state it is heading for: 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed.
 */
public class PlayerState {

    private int currentState;
    private int targetState;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public int getTargetState() {
        return targetState;
    }

    public void setTargetState(int targetState) {
        this.targetState = targetState;
    }

    public void setCurrentAndTargetState(int state) {
        currentState = state;
        targetState = state;
    }

    /**
     * Whether the player is prepared, so that it can play, pause and seek.
     */
    public boolean isInPlaybackState() {
        return currentState >= 2;
    }
}
