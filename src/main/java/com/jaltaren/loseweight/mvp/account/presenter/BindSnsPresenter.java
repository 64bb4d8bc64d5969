/*
 * Connects social platform accounts through the UMeng share SDK. authorize asks the platform for
 * the user's uid, token, name and icon and hands them to a follow-up action. That action either
 * signs in through an AccountPresenter on the same activity or sends a bind request through
 * change; unbind skips authorization and goes straight to change. Results reach the activity when
 * it is a BindSnsView, and a failed or cancelled step resets that platform's switch. The activity
 * forwards onActivityResult here, and detachView clears both presenters.
 */
package com.jaltaren.loseweight.mvp.account.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jaltaren.loseweight.db.entity.SnsInfo;
import com.jaltaren.loseweight.mvp.account.view.BindSnsView;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.utils.ShareUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Logs in with, binds and unbinds the social platforms (3 QQ, 4 Weibo, 5 WeChat).
 */
public class BindSnsPresenter {

    private Activity activity;
    /**
     * Shares this activity as its view, so loading states and the move to the main screen after a
     * platform login apply to this activity.
     */
    private final AccountPresenter accountPresenter;

    public BindSnsPresenter(Activity activity) {
        this.activity = activity;
        accountPresenter = new AccountPresenter(activity);
    }

    /**
     * Signs in with the platform, then with its account here: the home opens.
     */
    public void loginWithPlatform(int type) {
        authorize(type, new Action1<SnsInfo>() {
            @Override
            public void call(SnsInfo info) {
                // loginWithSns yields a token reply, so from here a platform login takes the same
                // path as a phone login.
                accountPresenter.signIn(ApiClient.getInstance().loginWithSns(info));
            }
        });
    }

    public void bind(final int type) {
        authorize(type, new Action1<SnsInfo>() {
            @Override
            public void call(SnsInfo info) {
                // Passing true makes change report onBindSuccess.
                change(ApiClient.getInstance().bindSns(info), type, true);
            }
        });
    }

    public void unbind(int type) {
        // Unbinding needs no platform login, only the type.
        change(ApiClient.getInstance().unbindSns(type), type, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the UMeng SDK for the authorization started in authorize.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void detachView(Activity activity) {
        // The inner presenter was built with this same activity, so its view is cleared too. A
        // null activity makes the callbacks below skip the screen.
        accountPresenter.detachView(activity);
        this.activity = null;
    }

    /**
     * Signs in with the platform and hands on the account there; a failure is shown, and a bind
     * switch is set back.
     */
    private void authorize(final int type, final Action1<SnsInfo> then) {
        UMShareAPI.get(activity).getPlatformInfo(activity, ShareUtils.getPlatform(type), new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Builds the SnsInfo from the platform map's uid, access_token, name and iconurl
                // plus the type; a missing key gives null.
                then.call(new SnsInfo(data.get("uid"), data.get("access_token"), data.get("name"),
                        data.get("iconurl"), type, null));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // The activity may have been detached while the platform screen was open.
                if (activity != null) {
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                resetSwitch(type);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                resetSwitch(type);
            }
        });
    }

    /**
     * Binds or unbinds the platform on the account: the switch follows the answer.
     */
    private void change(Observable<Response<Status>> request, final int type, final boolean bind) {
        // Reuses the AccountPresenter's loading and error helpers; showLoading acts only when the
        // activity is a LoadingView.
        accountPresenter.showLoading();
        AccountPresenter.call(request).subscribe(new Subscriber<Response<Status>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                accountPresenter.hideLoading();
                AccountPresenter.showError(e);
                // No change was made, so initSwitch puts the toggled switch back.
                resetSwitch(type);
            }

            @Override
            public void onNext(Response<Status> response) {
                // If checkResponse throws on a rejected answer, RxJava routes it to onError above,
                // which resets the switch.
                ErrorHandler.checkResponse(response);
                accountPresenter.hideLoading();
                // instanceof is false for a detached, null activity, so no result reaches a closed
                // screen.
                if (activity instanceof BindSnsView) {
                    if (bind) {
                        ((BindSnsView) activity).onBindSuccess(type);
                    } else {
                        ((BindSnsView) activity).onUnbindSuccess(type);
                    }
                }
            }
        });
    }

    private void resetSwitch(int type) {
        if (activity instanceof BindSnsView) {
            ((BindSnsView) activity).initSwitch(type);
        }
    }
}
