package com.jaltaren.loseweight.mvp.account.view;

/**
 * A screen that logs in: with a phone and a password, or as a guest.
 */
public interface AccountView extends LoadingView {

    String getPhone();

    String getPassword();
}
