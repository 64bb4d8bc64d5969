package com.jaltaren.loseweight.mvp.account.view;

/**
 * The screen that binds and unbinds the social platforms.
 */
public interface BindSnsView extends LoadingView {

    void onBindSuccess(int snsType);

    void onUnbindSuccess(int snsType);

    void initSwitch(int snsType);
}
