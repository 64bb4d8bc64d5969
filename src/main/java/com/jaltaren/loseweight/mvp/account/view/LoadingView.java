package com.jaltaren.loseweight.mvp.account.view;

/**
 * A screen that shows a loading state while a request runs.
 */
public interface LoadingView {

    void showLoading();

    void hideLoading();
}
