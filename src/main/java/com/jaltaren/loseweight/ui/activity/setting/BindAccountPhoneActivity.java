/*
 * Binds a phone number to the account from a form that takes a verification code, a password and a
 * nickname. Three text watchers keep the latest text and a validity flag for each field, and the
 * next button is enabled only while all three flags are true. The presenter runs the code
 * countdown through startCountdown, showCountdown and onCountdownFinished, and sends a new code on
 * request. Next sends the three values plus the phone from the intent to the bind API; on success
 * it posts a user info event and closes. adjustForKeyboard lifts the form by however much it
 * shrank while the keyboard shows.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.account.presenter.AccountPresenter;
import com.jaltaren.loseweight.mvp.account.view.BindPhoneView;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PutPhone;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.ui.activity.base.BaseAccountActivity;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 绑定手机号Activity
 */
public class BindAccountPhoneActivity extends BaseAccountActivity implements BindPhoneView {

    /**
     * Each field must match an assignment in the generated ViewBinder, which fills them in
     * ButterKnife.bind.
     */
    @Bind(R.id.code_number)
    EditText codeEditView;
    @Bind(R.id.send_code_time)
    TextView sendCodeTimeTextView;
    @Bind(R.id.next_button)
    Button nextButton;
    @Bind(R.id.bind_password)
    EditText passWordEditView;
    @Bind(R.id.bind_password_eye)
    ImageView passWordEye;
    @Bind(R.id.nick_name)
    EditText nickEditView;
    @Bind(R.id.bind_account_operate_layout)
    View BindLayout;

    /**
     * Each flag is written only by its own field's watcher; the next button needs all three to be
     * true.
     */
    private boolean codeValid;
    private boolean passwordValid;
    private boolean nickValid;

    /**
     * Latest text of each field, copied into the request when next is pressed; phone comes from
     * the "extra_phone" intent extra instead.
     */
    private String code;
    private String password;
    private String phone;
    private String nickName;

    //布局原始高度
    private int layoutHeight;

    /**
     * Created in onCreate with this activity as its view, before any click can reach it.
     */
    private AccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bind_account_phone);
        ButterKnife.bind(this);
        // The watchers are attached before the prefill, so the prefilled name is checked like typed
        // input.
        setupTextWatchers();
        // A non-guest user's existing name is used to prefill the nickname. Setting the text fires
        // the nick watcher, which checks it.
        User user = User.first(User.class);
        if (user != null && !user.isGuest()) {
            String name = user.getName();
            if (name != null) {
                nickEditView.setText(name);
                nickEditView.setSelection(name.length());
            }
        }
        // The code and password are still empty here, so no watcher could have enabled the button
        // yet.
        nextButton.setEnabled(false);

        // getStringExtra gives null if the extra was not passed.
        phone = getIntent().getStringExtra("extra_phone");
        presenter = new AccountPresenter(this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send_code_time:
                        presenter.sendCode(2);
                        break;
                    case R.id.next_button:
                        // Disabled so a second tap cannot send a duplicate request while one is in
                        // flight; onError and onNext enable it again.
                        nextButton.setEnabled(false);
                        PutPhone putPhone = new PutPhone();
                        putPhone.phone = phone;
                        putPhone.vCode = code;
                        putPhone.name = nickName;
                        putPhone.pwd = password;
                        // The request runs on the io scheduler and its callbacks run on the main
                        // thread, so they can touch views.
                        ApiClient.getInstance().bindPhone(putPhone)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Response<Status>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showToast(ErrorHandler.getErrorMessage(e));
                                        nextButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onNext(Response<Status> statusResponse) {
                                        // A response that arrives but is not successful goes to
                                        // ErrorHandler and leaves the screen open.
                                        if (statusResponse.isSuccess()) {
                                            showToast("绑定手机号成功");
                                            AccountInformationActivity.UserInfoEvent userInfoEvent = new AccountInformationActivity.UserInfoEvent();
                                            // String concatenation, so a null phone becomes the
                                            // text "null".
                                            userInfoEvent.phone = phone + "";
                                            userInfoEvent.name = nickName;
                                            EventBus.getDefault().post(userInfoEvent);
                                            finish();
                                        } else {
                                            ErrorHandler.handleErrorResponse(statusResponse);
                                        }
                                        // Runs after both branches, so the user can retry after a
                                        // failed response.
                                        nextButton.setEnabled(true);
                                    }
                                });
                        break;
                    case R.id.bind_password_eye:
                        // Toggles between the two input types: when the type is 145 it becomes 129
                        // and the eye turns grey; any other type, including the layout's starting
                        // one, becomes 145 and the eye turns blue.
                        if (passWordEditView.getInputType() == 145) {//password visible
                            passWordEditView.setInputType(129);
                            passWordEye.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                        } else {
                            passWordEditView.setInputType(145);//show password
                            passWordEye.setColorFilter(getResources().getColor(R.color.font_blue));
                        }
                        // Puts the cursor back at the end of the text after the input type
                        // changes.
                        passWordEditView.setSelection(passWordEditView.getText().length());
                        break;
                }
            }
        };
        // The send-code view starts disabled and a countdown runs at once. onCountdownFinished enables
        // it again.
        sendCodeTimeTextView.setEnabled(false);
        // The countdown starts at once on opening, before the user has asked for a code.
        presenter.startCodeTimer();
        sendCodeTimeTextView.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        passWordEye.setOnClickListener(listener);

        // The height is read after the first layout pass, since it is 0 during onCreate.
        // adjustForKeyboard compares against this value.
        BindLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutHeight = BindLayout.getHeight();
            }
        });
    }

    /**
     * Each watcher stores its field's text in afterTextChanged, recomputes that field's flag and
     * then re-evaluates the next button from all three flags. It must run before the nickname
     * prefill so the prefilled name gets checked.
     */
    private void setupTextWatchers() {
        codeEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString();
                // Any non-empty code counts as valid; its length and digits are not checked here.
                codeValid = !TextUtils.isEmpty(s);
                nextButton.setEnabled(codeValid && nickValid && passwordValid);
            }
        });

        passWordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                // The password rule lives in isPasswordValid; only its result is kept.
                passwordValid = isPasswordValid(password);
                nextButton.setEnabled(codeValid && nickValid && passwordValid);
            }
        });

        nickEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nickName = s.toString();
                // The nickname rule lives in isNickNameValid; a prefilled name goes through the
                // same check.
                nickValid = isNickNameValid(nickName);
                nextButton.setEnabled(codeValid && nickValid && passwordValid);
            }
        });
    }

    @Override
    protected void applyTitleStyle(TextView textView) {
        super.applyTitleStyle(textView);
        textView.setText(getString(R.string.str_bind_phone));
    }

    /**
     * Returns the phone taken from the intent extra, or null if none was passed.
     */
    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * Returning true lets the send proceed. The button is disabled until onCountdownFinished.
     */
    @Override
    public boolean startCountdown() {
        sendCodeTimeTextView.setEnabled(false);
        return true;
    }

    /**
     * Re-enables the send view and swaps the countdown text for the send-again label.
     */
    @Override
    public void onCountdownFinished() {
        sendCodeTimeTextView.setEnabled(true);
        sendCodeTimeTextView.setText(R.string.send_code_again_text);
    }

    /**
     * Nothing needs doing here for this screen.
     */
    @Override
    public void onPageReady() {
    }

    /**
     * Formats the remaining seconds into the send_code_time string resource on every tick.
     */
    @Override
    public void showCountdown(int leftSeconds) {
        sendCodeTimeTextView.setText(getString(R.string.send_code_time, leftSeconds));
    }

    /**
     * While the keyboard shows, the height is read in a posted runnable so it reflects the resized
     * layout. If the form shrank, the top margin is set to the negative difference. For example,
     * an original height of 1200 and 800 now gives a margin of -400, lifting the form 400 pixels.
     * If layoutHeight is still 0, before the first layout pass, the check never passes. Hiding the
     * keyboard resets the margin to 0.
     */
    @Override
    public void adjustForKeyboard(boolean isShow) {
        if (isShow) {
            BindLayout.post(new Runnable() {
                @Override
                public void run() {
                    int layoutHeightNow = BindLayout.getHeight();
                    if (layoutHeightNow < layoutHeight) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) BindLayout.getLayoutParams();
                        layoutParams.topMargin = layoutHeightNow - layoutHeight;
                        BindLayout.requestLayout();
                    }
                }
            });
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) BindLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            BindLayout.requestLayout();
        }
    }
}
