/*
 * Phone-and-password login screen that also links to registration, password recovery, and social
 * login. Two text watchers keep isPhoneValid and isPasswordValid up to date and enable the login
 * button only when both are true. Pressing it calls AccountPresenter.login, which reads the inputs
 * back through getPhone and getPassword. Social buttons go through BindSnsPresenter, and activity
 * and permission results are passed to the presenters so their flows can finish.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.account.presenter.AccountPresenter;
import com.jaltaren.loseweight.mvp.account.presenter.BindSnsPresenter;
import com.jaltaren.loseweight.mvp.account.view.AccountView;
import com.jaltaren.loseweight.ui.activity.base.BaseAccountActivity;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseAccountActivity implements AccountView {
    private EditText phoneEditText;
    private EditText passwordEditText;
    private Button loginButton;

    /**
     * Last result of isValidPhone on the phone field; false until the first edit.
     */
    private boolean isPhoneValid;
    /**
     * Last result of isPasswordValid on the password field; the password watcher writes it and
     * both watchers read it.
     */
    private boolean isPasswordValid;

    private AccountPresenter accountPresenter;
    private BindSnsPresenter socialLoginHelper;
    private ImageView passwordEyeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        accountPresenter = new AccountPresenter(this);
        socialLoginHelper = new BindSnsPresenter(this);

        View.OnClickListener socialClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,IdentifyCodeActivity.class);
                startActivity(intent);
            }
        };
        initViews();
    }

    private void initViews(){
        phoneEditText = (EditText) findViewById(R.id.login_phone_number);
        passwordEditText = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        passwordEyeIcon = (ImageView) findViewById(R.id.login_password_eye);
        TextView forgetPasswordBtn = (TextView) findViewById(R.id.forget_password_tv);

        // One listener serves three views and switches on the clicked view's id.
        View.OnClickListener mainClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.login_button:
                        // Hides the keyboard after starting login so it does not cover the loading
                        // indicator or results.
                        accountPresenter.login();
                        hideKeyboard();
                        break;
                    case R.id.login_password_eye:
                        // Compares against the exact combined flags, so any input type other than
                        // visible text is treated as hidden, and the next tap shows it.
                        if(passwordEditText.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)){
                            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordEyeIcon.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                        }else{
                            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordEyeIcon.setColorFilter(getResources().getColor(R.color.font_blue));
                        }
                        // Moves the cursor back to the end after the input type changes, so the
                        // user can keep typing where they stopped.
                        passwordEditText.setSelection(passwordEditText.getText().length());
                        break;
                    case R.id.forget_password_tv:
                        Intent intent = new Intent(LoginActivity.this,IdentifyCodeActivity.class);
                        // Opens IdentifyCodeActivity in its forgotten-password flow, which hides
                        // social login and later goes to ResetPasswordActivity.
                        intent.putExtra("identify_code_type","forget_password_identify_code");
                        startActivity(intent);
                        break;
                }

            }
        };
        loginButton.setOnClickListener(mainClickListener);
        passwordEyeIcon.setOnClickListener(mainClickListener);
        forgetPasswordBtn.setOnClickListener(mainClickListener);

        //登录
        loginButton.setEnabled(false);
        // Attach the watchers after the button is disabled; the button then stays off until both
        // fields have been edited into valid values.
        addInputWatchers();

        //三方登录
        View.OnClickListener socialBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.login_qq:
                        MobclickAgent.onEvent(LoginActivity.this,"qqLogin");
                        socialLoginHelper.loginWithPlatform(3);
                        break;
                    case R.id.login_wechat:
                        MobclickAgent.onEvent(LoginActivity.this,"wechatLogin");
                        socialLoginHelper.loginWithPlatform(5);
                        break;
                    case R.id.login_sina:
                        MobclickAgent.onEvent(LoginActivity.this,"sinaLogin");
                        socialLoginHelper.loginWithPlatform(4);
                        break;
                }
                // Runs after any click on these buttons, so the keyboard closes before the social
                // login starts.
                hideKeyboard();
            }
        };
        ImageButton qqButton = (ImageButton) findViewById(R.id.login_qq);
        qqButton.setOnClickListener(socialBtnClickListener);
        ImageButton wechatButton = (ImageButton) findViewById(R.id.login_wechat);
        wechatButton.setOnClickListener(socialBtnClickListener);
        ImageButton sinaButton = (ImageButton) findViewById(R.id.login_sina);
        sinaButton.setOnClickListener(socialBtnClickListener);
    }



    /**
     * Sets the title text and adds a right-hand register button that opens IdentifyCodeActivity
     * with "register_identify_code", which lands in that screen's default register branch.
     */
    @Override
    protected void applyTitleStyle(TextView title) {
        super.applyTitleStyle(title);
        title.setText(R.string.login_text);
        setRightButton(R.string.str_action_registry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,IdentifyCodeActivity.class);
                intent.putExtra("identify_code_type","register_identify_code");
                startActivity(intent);
            }
        });
    }

    private void addInputWatchers(){
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher refreshes only its own flag and then checks both. Typing a valid
                // password first and a valid phone second enables the button on the phone edit.
                isPhoneValid = isValidPhone(s.toString());
                if(isPhoneValid  && isPasswordValid){
                    loginButton.setEnabled(true);
                }else{
                    loginButton.setEnabled(false);
                }
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the password result so the phone watcher can see it when it next runs.
                isPasswordValid = isPasswordValid(s.toString());
                if(isPhoneValid  && isPasswordValid){
                    loginButton.setEnabled(true);
                }else{
                    loginButton.setEnabled(false);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountPresenter.detachView(this);
        // Both presenters were created with this view, so both are detached.
        socialLoginHelper.detachView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        socialLoginHelper.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission results to both presenters.
        accountPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        socialLoginHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public String getPhone() {
        return phoneEditText.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    private void hideKeyboard() {
        // Uses the focused view from the window, since any of the fields may hold focus when login
        // or a social button is pressed.
        KeyboardUtils.hideKeyboard(this, getWindow().getCurrentFocus());
    }

    /**
     * 业务相关接口实现
     * */
    @Override
    public void showLoading() {
        ActivityUtils.showProgress(this,true);
    }

    @Override
    public void hideLoading() {
        ActivityUtils.hideProgress(this,true);
    }
}
