/*
 * Lets the user enter a phone number and request a verification code, for one of four flows picked
 * by the "identify_code_type" extra: reset password, forgotten password, bind, or register.
 * onCreate turns that extra into two flags, isRegisterFlow and isBindMode. Those flags set the
 * action code sent to AccountPresenter.requestIdentifyCode and the screen that navigateNext opens
 * with the phone number. The next button stays disabled until the text watcher sees a phone that
 * isValidPhone accepts, and the presenter can also switch it through the view callbacks.
 * Social-login buttons go through BindSnsPresenter, which also receives the activity results.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.account.presenter.AccountPresenter;
import com.jaltaren.loseweight.mvp.account.presenter.BindSnsPresenter;
import com.jaltaren.loseweight.mvp.account.view.IdentifyCodeView;
import com.jaltaren.loseweight.mvp.account.view.LoadingView;
import com.jaltaren.loseweight.ui.activity.base.BaseAccountActivity;
import com.jaltaren.loseweight.ui.activity.setting.BindAccountPhoneActivity;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

public class IdentifyCodeActivity extends BaseAccountActivity implements IdentifyCodeView,LoadingView{
    private Button nextButton;
    private EditText phoneEditText;
    private AccountPresenter accountPresenter;
    private BindSnsPresenter socialLoginHelper;
    /**
     * The raw extra, kept so navigateNext can pass it to ResetPasswordActivity and that screen can
     * tell a reset from a forgotten password.
     */
    private String identifyCodeType;
    /**
     * True for the bind and register flows and false for both password flows; it picks the branch
     * in the next-button handler and in navigateNext.
     */
    private boolean isRegisterFlow;
    /**
     * Set only in the bind branch, and read only when isRegisterFlow is true, where it chooses the
     * bind path over plain registration.
     */
    private boolean isBindMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_code);
        accountPresenter = new AccountPresenter(this);
        socialLoginHelper = new BindSnsPresenter(this);

        View socialContainer = findViewById(R.id.operation_layout);
        // Any value other than the three matched below falls into the final else, which is the
        // register flow and the only one that keeps the social-login container visible.
        identifyCodeType = getExtra("identify_code_type","");
        if(identifyCodeType.equals("reset_password_identify_code")){
            isRegisterFlow = false;
            mTitleView.setText(R.string.reset_password_text);
            socialContainer.setVisibility(View.GONE);
        }else if(identifyCodeType.equals("forget_password_identify_code")){
            isRegisterFlow = false;
            mTitleView.setText(R.string.find_back_password_text);
            socialContainer.setVisibility(View.GONE);
        }else if(identifyCodeType.equals("bind_identify_code")){
            isRegisterFlow = true;
            isBindMode = true;
            mTitleView.setText(R.string.bind_text);
            socialContainer.setVisibility(View.GONE);
        }else{
            isRegisterFlow = true;
            mTitleView.setText(R.string.register_text);
        }

        initViews();
        // Switches to LoginActivity and finishes this screen, so pressing back from login does not
        // return here.
        setRightButton(R.string.login_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentifyCodeActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    private void initViews(){
        phoneEditText =(EditText) findViewById(R.id.edit_view_phone);
        nextButton = (Button) findViewById(R.id.identify_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action code comes from the flags: reset or forget gives isRegisterFlow false
                // and so 1, bind gives 2, and register keeps the default 0.
                int action = 0;
                if(!isRegisterFlow){
                    action = 1;
                }else if(isBindMode){
                    action = 2;
                }
                accountPresenter.requestIdentifyCode(action);
            }
        });

        // Starts disabled because the watcher only runs after an edit, so an empty field could
        // otherwise be submitted.
        nextButton.setEnabled(false);
        addPhoneWatcher();

        // Each social button logs its own analytics event and passes its own platform code to
        // loginWithPlatform; clicks from any other view id do nothing.
        View.OnClickListener socialBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.login_qq:
                        MobclickAgent.onEvent(IdentifyCodeActivity.this,"qq");
                        socialLoginHelper.loginWithPlatform(3);
                        break;
                    case R.id.login_wechat:
                        MobclickAgent.onEvent(IdentifyCodeActivity.this,"wechat");
                        socialLoginHelper.loginWithPlatform(5);
                        break;
                    case R.id.login_sina:
                        MobclickAgent.onEvent(IdentifyCodeActivity.this,"sina");
                        socialLoginHelper.loginWithPlatform(4);
                        break;
                }
            }
        };
        ImageButton qqButton = (ImageButton) findViewById(R.id.login_qq);
        qqButton.setOnClickListener(socialBtnClickListener);
        ImageButton wechatButton = (ImageButton) findViewById(R.id.login_wechat);
        wechatButton.setOnClickListener(socialBtnClickListener);
        ImageButton sinaButton = (ImageButton) findViewById(R.id.login_sina);
        sinaButton.setOnClickListener(socialBtnClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the social-login helper so a platform login started from this
        // screen can finish.
        socialLoginHelper.onActivityResult(requestCode,resultCode,data);
    }

    private void addPhoneWatcher(){
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button follows the current text; for example,
                // deleting one digit from an accepted number disables it again.
                if(isValidPhone(s.toString())){
                    nextButton.setEnabled(true);
                }else{
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountPresenter.detachView(this);
    }

    @Override
    public boolean disableNextButton() {
        nextButton.setEnabled(false);
        return false;
    }

    @Override
    public void enableNextButton() {
        nextButton.setEnabled(true);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void navigateNext() {
        // Register and bind go on to the phone-specific screen, while both password flows share
        // ResetPasswordActivity and also pass the type. Every path finishes this activity.
        if(isRegisterFlow){
            MobclickAgent.onEvent(this,"getPhone");
            Intent intent = null;
            if(isBindMode){
                intent = new Intent(this,BindAccountPhoneActivity.class);
            }else{
                intent = new Intent(this,RegisterActivity.class);
            }
            intent.putExtra("extra_phone",getPhone());
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,ResetPasswordActivity.class);
            intent.putExtra("extra_phone",getPhone());
            intent.putExtra("identify_code_type",identifyCodeType);
            startActivity(intent);
        }
        finish();
    }

    /**
     *
     * 账号相关接口实现
     * */
    @Override
    public String getPhone() {
        // Returns the field text as typed, with no trimming; the presenter reads the number
        // through this method.
        return phoneEditText.getText().toString();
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
