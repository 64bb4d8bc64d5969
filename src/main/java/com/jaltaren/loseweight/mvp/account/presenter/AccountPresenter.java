/*
 * Drives the account screens through one view object, which each public method casts to the
 * interface it needs: AccountView for login, IdentifyCodeView and BindPhoneView for codes, and
 * RegisterView and ResetPasswordView for the forms. Requests go through call, so network work runs
 * on the io scheduler and replies arrive on the main thread. Replies are handled by a Reply, which
 * on error hides the loading state and toasts the message. Login, guest login, registration and
 * social login all end in signIn, which stores the token, fetches and saves the user, then leaves
 * the screen. detachView clears the view and stops the resend timer, and callbacks that touch the
 * screen look at view first.
 */
package com.jaltaren.loseweight.mvp.account.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.mvp.account.view.AccountView;
import com.jaltaren.loseweight.mvp.account.view.BindPhoneView;
import com.jaltaren.loseweight.mvp.account.view.IdentifyCodeView;
import com.jaltaren.loseweight.mvp.account.view.LoadingView;
import com.jaltaren.loseweight.mvp.account.view.RegisterView;
import com.jaltaren.loseweight.mvp.account.view.ResetPasswordView;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.common.Token;
import com.jaltaren.loseweight.net.module.request.Device;
import com.jaltaren.loseweight.net.module.request.IdentifyRequest;
import com.jaltaren.loseweight.net.module.request.PostLogin;
import com.jaltaren.loseweight.net.module.request.PostRegister;
import com.jaltaren.loseweight.net.module.request.PutPassword;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.utils.ActivityUtils;

import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Logs in, registers, sends verification codes and resets passwords for the account screens.
 */
public class AccountPresenter {

    /**
     * Seconds before another code may be sent.
     */
    private static final int CODE_INTERVAL = 60;

    /**
     * The screen being served, typed Object so one presenter can serve several view interfaces. It
     * becomes null in detachView, and the casts in the methods assume the caller passed a view of
     * the matching type.
     */
    private Object view;
    /**
     * The one running resend countdown, kept so that a new countdown or detachView can cancel it.
     */
    private CountDownTimer codeTimer;

    public AccountPresenter(Object view) {
        this.view = view;
    }

    /**
     * The view must be an AccountView. Its phone and password, plus the device description, form
     * the token request that signIn completes.
     */
    public void login() {
        AccountView accountView = (AccountView) view;
        PostLogin request = new PostLogin();
        request.phone = accountView.getPhone();
        request.pwd = accountView.getPassword();
        request.device = Device.getInstance();
        signIn(ApiClient.getInstance().login(request));
    }

    /**
     * Signs in with only the device description; from here on the flow matches login.
     */
    public void loginAsGuest() {
        signIn(ApiClient.getInstance().loginAsGuest(Device.getInstance()));
    }

    /**
     * Sends a code to the view's phone (type 0 register, 1 reset password, 2 bind) and, once it
     * is sent, goes on to the next screen.
     */
    public void requestIdentifyCode(int type) {
        // The view is cast once and kept final for the callbacks, which still test the field view,
        // nulled by detachView, before touching the screen.
        final IdentifyCodeView codeView = (IdentifyCodeView) view;
        IdentifyRequest request = new IdentifyRequest();
        request.phone = codeView.getPhone();
        request.type = type;
        // The button stays off for the whole request; only onError turns it back on, while success
        // leaves the screen.
        codeView.disableNextButton();
        showLoading();
        call(ApiClient.getInstance().sendCode(request)).subscribe(new Reply<Response<Status>>() {
            @Override
            public void onNext(Response<Status> response) {
                // checkResponse runs before hiding the loading and navigating. If it throws for a
                // rejected answer, RxJava passes the exception to onError, so the button is
                // re-enabled instead of moving on.
                ErrorHandler.checkResponse(response);
                hideLoading();
                if (view != null) {
                    codeView.navigateNext();
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError hides the loading and toasts the message.
                super.onError(e);
                if (view != null) {
                    codeView.enableNextButton();
                }
            }
        });
    }

    /**
     * Sends the view's phone another code, then counts down again.
     */
    public void sendCode(int type) {
        final BindPhoneView phoneView = (BindPhoneView) view;
        // The view's startCountdown decides whether the send goes ahead; false stops here with no
        // request.
        if (!phoneView.startCountdown()) {
            return;
        }
        IdentifyRequest request = new IdentifyRequest();
        request.phone = phoneView.getPhone();
        request.type = type;
        call(ApiClient.getInstance().sendCode(request)).subscribe(new Reply<Response<Status>>() {
            @Override
            public void onNext(Response<Status> response) {
                ErrorHandler.checkResponse(response);
                // The timer starts only after the server accepts the send, and startCodeTimer asks
                // the view's startCountdown again before counting.
                startCodeTimer();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view != null) {
                    // A failed send ends the countdown state at once, so the user can send again.
                    phoneView.onCountdownFinished();
                }
            }
        });
    }

    /**
     * Counts down the seconds until another code may be sent.
     */
    public void startCodeTimer() {
        final BindPhoneView phoneView = (BindPhoneView) view;
        // A null view here means the presenter was detached while the send was in flight, so no
        // timer starts.
        if (phoneView == null || !phoneView.startCountdown()) {
            return;
        }
        // Cancelling the previous timer keeps at most one countdown updating the view.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CountDownTimer(CODE_INTERVAL * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 59 400 ms left gives (59 400 +
                // 999) / 1000 = 60, and 300 ms left gives 1.
                phoneView.showCountdown((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                phoneView.onCountdownFinished();
            }
        }.start();
    }

    /**
     * A successful registration counts as a sign-in: its token reply goes through signIn, which
     * closes a RegisterView with finishWithSuccess.
     */
    public void register() {
        RegisterView registerView = (RegisterView) view;
        PostRegister request = new PostRegister();
        request.phone = registerView.getPhone();
        request.vCode = registerView.getCode();
        request.pwd = registerView.getPassword();
        request.name = registerView.getNickName();
        request.portrait = registerView.getAvatarUrl();
        signIn(ApiClient.getInstance().register(request));
    }

    /**
     * A reset signs nobody in: success only calls onResetSucceeded, and errors get the default
     * Reply handling.
     */
    public void resetPassword() {
        final ResetPasswordView resetView = (ResetPasswordView) view;
        PutPassword request = new PutPassword();
        request.phone = resetView.getPhone();
        request.vCode = resetView.getCode();
        request.pwd = resetView.getNewPassword();
        call(ApiClient.getInstance().resetPassword(request)).subscribe(new Reply<Response<Status>>() {
            @Override
            public void onNext(Response<Status> response) {
                ErrorHandler.checkResponse(response);
                if (view != null) {
                    resetView.onResetSucceeded();
                }
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void detachView(Object view) {
        // Only the attached view is cleared, so a late detach from an older screen leaves a newer
        // one in place. The timer is cancelled too, because its callbacks hold the old view.
        if (this.view == view) {
            this.view = null;
            if (codeTimer != null) {
                codeTimer.cancel();
            }
        }
    }

    /**
     * Keeps the session of a sign-in's token, then fetches the user and keeps it: the home opens.
     */
    void signIn(Observable<Response<Token>> tokenReply) {
        showLoading();
        signInUser(tokenReply).subscribe(new Reply<User>() {
            @Override
            public void onNext(User user) {
                hideLoading();
                // A RegisterView closes itself. Any other non-null view must be an Activity, which
                // opens the main screen and then finishes.
                if (view instanceof RegisterView) {
                    ((RegisterView) view).finishWithSuccess();
                } else if (view != null) {
                    ActivityUtils.startMainActivity((Activity) view, true);
                    ((Activity) view).finish();
                }
            }
        });
    }

    /**
     * Keeps the session of a sign-in's token (token, user id, web access token; the intro is not
     * shown again), then fetches the user and keeps it with Sugar, over the stored one.
     */
    private static Observable<User> signInUser(Observable<Response<Token>> tokenReply) {
        // flatMap fetches the user only after the token reply is checked and stored. call then
        // puts both requests on the io thread.
        return call(tokenReply.flatMap(new Func1<Response<Token>, Observable<Response<User>>>() {
            @Override
            public Observable<Response<User>> call(Response<Token> response) {
                ErrorHandler.checkResponse(response);
                Token token = response.body();
                AppPreferences preferences = AppPreferences.getInstance();
                preferences.putString(AppPreferences.KEY_TOKEN, token.token);
                preferences.putString(AppPreferences.KEY_USER_ID, token.userId);
                preferences.putString(AppPreferences.KEY_ACCESS_TOKEN, token.token);
                preferences.putBoolean(AppPreferences.KEY_FIRST_USE, false);
                return ApiClient.getInstance().getUserInfo();
            }
        })).map(new Func1<Response<User>, User>() {
            @Override
            public User call(Response<User> response) {
                ErrorHandler.checkResponse(response);
                User user = response.body();
                // Taking the id of the first stored User makes save overwrite that row rather than
                // add another. With no stored user, save inserts a new one.
                User cachedUser = User.first(User.class);
                if (cachedUser != null) {
                    user.setId(cachedUser.getId());
                }
                user.save();
                return user;
            }
        });
    }

    /**
     * Subscribes on the io scheduler and delivers results on the Android main thread, so
     * subscribers can touch views directly.
     */
    static <T> Observable<T> call(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Static, so BindSnsPresenter reuses it. It uses the application context, so it needs no
     * attached screen.
     */
    static void showError(Throwable e) {
        Toast.makeText(AppContext.getInstance(), ErrorHandler.getErrorMessage(e), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a LoadingView gets a loading state; for other views, and after detach, this does
     * nothing.
     */
    void showLoading() {
        if (view instanceof LoadingView) {
            ((LoadingView) view).showLoading();
        }
    }

    void hideLoading() {
        if (view instanceof LoadingView) {
            ((LoadingView) view).hideLoading();
        }
    }

    /**
     * A reply on the main thread; an error hides the loading and shows the error's message.
     */
    private abstract class Reply<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            hideLoading();
            showError(e);
        }
    }
}
