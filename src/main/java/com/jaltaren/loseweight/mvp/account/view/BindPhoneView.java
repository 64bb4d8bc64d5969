package com.jaltaren.loseweight.mvp.account.view;

/**
 * A screen that sends a verification code to a phone and counts down until it may send again.
 */
public interface BindPhoneView {

    String getPhone();

    /**
     * A code is about to be sent; returns whether to go on.
     */
    boolean startCountdown();

    void onCountdownFinished();

    void showCountdown(int seconds);

    void onPageReady();

    void adjustForKeyboard(boolean keyboardVisible);
}
