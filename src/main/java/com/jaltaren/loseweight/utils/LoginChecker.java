package com.jaltaren.loseweight.utils;

import android.app.Activity;

import com.jaltaren.loseweight.callback.LoginCallback;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.YouZanUserInfo;

import retrofit2.Response;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Checks that the user is signed in to the shop (YouZan) before a shop page opens: the server
 * gives the shop's user for the saved token, or refuses without a signed-in user. A new check
 * replaces the one still waiting.
 */
public class LoginChecker {

    private static Subscription pending;

    public static void checkLogin() {
        checkLogin(null, null);
    }

    public static void checkLogin(Activity activity) {
        checkLogin(activity, null);
    }

    public static void checkLogin(Activity activity, final LoginCallback callback) {
        reset();
        pending = ApiClient.getInstance().getYouZanUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<YouZanUserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onNext(Response<YouZanUserInfo> response) {
                        ErrorHandler.checkResponse(response);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Drops a check still waiting for the server, so its answer reaches no screen that closed.
     */
    public static void reset() {
        if (pending != null) {
            pending.unsubscribe();
            pending = null;
        }
    }
}
