package com.jaltaren.loseweight.mvp.account.presenter;

/**
 * Logs in, registers, sends verification codes and resets passwords for the account screens.
 */
public class AccountPresenter {

    private Object view;

    public AccountPresenter(Object view) {
        this.view = view;
    }

    public void login() {
    }

    public void loginAsGuest() {
    }

    public void requestIdentifyCode(int type) {
    }

    public void sendCode(int type) {
    }

    public void startCodeTimer() {
    }

    public void register() {
    }

    public void resetPassword() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void detachView(Object view) {
        if (this.view == view) {
            this.view = null;
        }
    }
}
