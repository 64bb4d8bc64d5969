package com.jaltaren.loseweight.callback;

/**
 * Told how a login check ended.
 */
public abstract class LoginCallback {

    public abstract void onSuccess();

    public abstract void onFailure();
}
