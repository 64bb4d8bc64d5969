package com.jaltaren.loseweight.mvp.account.presenter;

import android.app.Activity;
import android.content.Intent;

/**
 * Logs in with, binds and unbinds the social platforms (3 QQ, 4 Weibo, 5 WeChat).
 */
public class BindSnsPresenter {

    private Activity activity;

    public BindSnsPresenter(Activity activity) {
        this.activity = activity;
    }

    public void loginWithPlatform(int type) {
    }

    public void bindPlatform(int type) {
    }

    public void bind(int type) {
    }

    public void unbind(int type) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void detachView(Activity activity) {
        this.activity = null;
    }
}
