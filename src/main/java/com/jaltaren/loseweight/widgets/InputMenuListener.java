package com.jaltaren.loseweight.widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * What the chat's input row asks of the box around it.
 */
public interface InputMenuListener {

    void toggleExtension();

    void hideExtension();

    void toggleKeyboard();

    void sendText();

    /**
     * A touch of the hold-to-talk button.
     */
    boolean onTouch(View view, MotionEvent motionEvent);

    /**
     * An "@" was typed: the box offers the members to mention.
     */
    void onAtTyped();

    boolean isEmoticonPanelShown();

    void toggleEmoticonPanel();
}
