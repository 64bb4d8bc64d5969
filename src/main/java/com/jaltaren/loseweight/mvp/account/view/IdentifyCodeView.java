package com.jaltaren.loseweight.mvp.account.view;

/**
 * The phone screen that asks for a verification code.
 */
public interface IdentifyCodeView {

    String getPhone();

    boolean disableNextButton();

    void enableNextButton();

    void onStatusChanged(int status);

    /**
     * The code was sent: go on to the screen of this mode.
     */
    void navigateNext();
}
