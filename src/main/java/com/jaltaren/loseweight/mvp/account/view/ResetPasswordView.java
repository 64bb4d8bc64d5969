package com.jaltaren.loseweight.mvp.account.view;

/**
 * The screen that sets a new password with a verification code.
 */
public interface ResetPasswordView extends BindPhoneView {

    String getNewPassword();

    String getCode();

    void onResetSucceeded();
}
