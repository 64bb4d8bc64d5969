/*
 * Password reset screen for a phone number passed in by the caller. It shows the number grouped in
 * fours after +86, runs the resend-code countdown, and collects a code plus a new password typed
 * twice. Watchers keep three flags and enable the complete button only when the code is filled and
 * both passwords pass and match; the button then asks AccountPresenter to reset, and
 * onResetSucceeded closes the screen. adjustForKeyboard slides the form up by the height it loses
 * while the keyboard is visible.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.account.presenter.AccountPresenter;
import com.jaltaren.loseweight.mvp.account.view.ResetPasswordView;
import com.jaltaren.loseweight.ui.activity.base.BaseAccountActivity;

public class ResetPasswordActivity extends BaseAccountActivity implements ResetPasswordView {
    @Bind (R.id.user_phone_number)
    TextView userPhoneTextView;

    @Bind (R.id.code_number)
    EditText codeEditText;

    @Bind (R.id.send_code_time)
    TextView resendCodeTextView;

    @Bind (R.id.new_password)
    EditText newPwdEditText;

    @Bind (R.id.new_password_eye)
    ImageView newPwdImageView;

    @Bind (R.id.new_password_confirm)
    EditText newPwdConfirmEditText;

    @Bind (R.id.new_password_confirm_eye)
    ImageView newPwdConfirmImageView;

    @Bind (R.id.reset_password_complete_button)
    Button completeButton;

    @Bind (R.id.reset_password_operate_layout)
    View resetPasswordView;

    private AccountPresenter presenter;
    /**
     * Read from the intent in onCreate and used only for the title check there.
     */
    private String codeType;
    private boolean codeFilled;
    private boolean newPwdValid;
    private boolean confirmValid;
    /**
     * Holds the raw number from the intent and is returned by getPhone. It is assigned near the
     * end of onCreate.
     */
    private String phone;
    /**
     * Set by applyTitleStyle. onCreate checks it for null before switching the title text.
     */
    private TextView titleView;
    /**
     * Height of the form after its first layout pass, used as the reference in adjustForKeyboard.
     * It is 0 until that pass has run.
     */
    private int resetViewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        // This local shadows the phone field and is reformatted for display only; the field gets
        // the unformatted number further down.
        String phone = getExtra("extra_phone", "");
        codeType = getExtra("identify_code_type", "");
        // The title is only switched to the find-back text if applyTitleStyle has already stored
        // titleView; otherwise the reset title set there remains.
        if (titleView != null && codeType.equals("forget_password_identify_code")) {
            titleView.setText(R.string.find_back_password_text);
        }
        if (!TextUtils.isEmpty(phone)) {
            // A leading space is added and the regex appends a space after every four characters
            // not at the end. Example: "12345678901" becomes " 12345678901", then " 123 4567
            // 8901", so the label shows "+86 123 4567 8901".
            phone = " " + phone;
            phone = phone.replaceAll(".{4}(?!$)", "$0 ");
            userPhoneTextView.setText("+86" + phone);
        }
        presenter = new AccountPresenter(this);
        // Resend stays disabled while the timer runs; in this class only onCountdownFinished
        // enables it again.
        resendCodeTextView.setEnabled(false);
        presenter.startCodeTimer();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send_code_time:
                        presenter.sendCode(1);
                        break;
                    case R.id.new_password_eye:
                        // Each eye toggles only its own field. The exact visible-password type
                        // switches to masked with a grey eye, and any other type switches to
                        // visible with a blue eye.
                        if (newPwdEditText.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                            newPwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            newPwdImageView.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                        } else {
                            newPwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            newPwdImageView.setColorFilter(getResources().getColor(R.color.font_blue));
                        }
                        // Changing the input type can move the cursor, so this puts it back at the
                        // end.
                        newPwdEditText.setSelection(newPwdEditText.getText().length());
                        break;
                    case R.id.new_password_confirm_eye:
                        if (newPwdConfirmEditText.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                            newPwdConfirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            newPwdConfirmImageView.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                        } else {
                            newPwdConfirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            newPwdConfirmImageView.setColorFilter(getResources().getColor(R.color.font_blue));
                        }
                        newPwdConfirmEditText.setSelection(newPwdConfirmEditText.getText().length());
                        break;
                    case R.id.reset_password_complete_button:
                        presenter.resetPassword();
                        break;
                }
            }
        };
        // getPhone returns this raw value, without the spaces or the +86 used for display.
        this.phone = getExtra("extra_phone", "");
        resendCodeTextView.setOnClickListener(click);
        newPwdImageView.setOnClickListener(click);
        newPwdConfirmImageView.setOnClickListener(click);
        completeButton.setOnClickListener(click);
        // The button starts disabled until the watchers find all three conditions met.
        completeButton.setEnabled(false);
        addInputWatchers();
        // Posting defers the height read until after the first layout pass, when getHeight gives a
        // measured value.
        resetPasswordView.post(new Runnable() {
            @Override
            public void run() {
                resetViewHeight = resetPasswordView.getHeight();
            }
        });
    }

    @Override
    protected void applyTitleStyle(TextView titleView) {
        super.applyTitleStyle(titleView);
        titleView.setText(R.string.reset_password_text);
        // Kept so onCreate can replace the title text in the forgotten-password case.
        this.titleView = titleView;
    }

    /**
     * Both password fields are checked with isPasswordValid, and the confirmation must match the
     * new password; the button enables when both pass and a code is filled.
     */
    private void addInputWatchers() {
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                codeFilled = !TextUtils.isEmpty(s);
                // Every watcher recomputes the same three-way AND, so the button reflects all
                // fields after any edit.
                completeButton.setEnabled(codeFilled && confirmValid && newPwdValid);
            }
        });
        newPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newPwdValid = isPasswordValid(s.toString());
                // The match is rechecked here too, so editing the new password after the
                // confirmation updates confirmValid without touching the confirmation field.
                // Example: if both "abc12345" entries pass isPasswordValid the flag is true, and
                // shortening the new one to "abc1234" makes it false.
                confirmValid = newPwdValid && s.toString().equals(newPwdConfirmEditText.getText().toString());
                completeButton.setEnabled(codeFilled && confirmValid && newPwdValid);
            }
        });
        newPwdConfirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation must itself pass isPasswordValid as well as equal the new
                // password's current text.
                confirmValid = isPasswordValid(s.toString()) && s.toString().equals(getNewPassword());
                completeButton.setEnabled(codeFilled && confirmValid && newPwdValid);
            }
        });
    }

    @Override
    public String getNewPassword() {
        return newPwdEditText.getText().toString();
    }

    @Override
    public String getCode() {
        return codeEditText.getText().toString();
    }

    @Override
    public void onResetSucceeded() {
        // This only closes the screen; no other screen is started here.
        finish();
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public boolean startCountdown() {
        // Disables resend while a new countdown runs, and always reports true.
        resendCodeTextView.setEnabled(false);
        return true;
    }

    @Override
    public void onCountdownFinished() {
        resendCodeTextView.setText(R.string.send_code_again_text);
        resendCodeTextView.setEnabled(true);
    }

    @Override
    public void showCountdown(int seconds) {
        // seconds fills the placeholder of the send_code_time string resource.
        resendCodeTextView.setText(getString(R.string.send_code_time, seconds));
    }

    @Override
    public void onPageReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter once the activity is destroyed.
        presenter.detachView(this);
    }

    /**
     * When the keyboard shows, this waits one layout pass. If the form is shorter than
     * resetViewHeight, it sets the top margin to the negative difference: measured 800 px, now 500
     * px, so the margin becomes -300. When the keyboard hides, the margin goes back to 0. While
     * resetViewHeight is still 0 no shift happens.
     */
    @Override
    public void adjustForKeyboard(final boolean visible) {
        if (visible) {
            resetPasswordView.post(new Runnable() {
                @Override
                public void run() {
                    int height = resetPasswordView.getHeight();
                    if (height < resetViewHeight) {
                        // The cast requires the parent layout to supply MarginLayoutParams; any
                        // other parent type would throw ClassCastException.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) resetPasswordView.getLayoutParams();
                        layoutParams.topMargin = height - resetViewHeight;
                        resetPasswordView.requestLayout();
                    }
                }
            });
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) resetPasswordView.getLayoutParams();
            layoutParams.topMargin = 0;
            resetPasswordView.requestLayout();
        }
    }
}
