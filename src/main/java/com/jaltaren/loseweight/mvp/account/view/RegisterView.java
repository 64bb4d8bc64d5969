/*
 * Registration screen that feeds AccountPresenter.register and closes through finishWithSuccess
 * after sign-in.
 */
package com.jaltaren.loseweight.mvp.account.view;

/**
 * The registration screen.
 */
public interface RegisterView extends BindPhoneView {

    String getNickName();

    String getPassword();

    String getCode();

    String getAvatarUrl();

    void finishWithSuccess();
}
