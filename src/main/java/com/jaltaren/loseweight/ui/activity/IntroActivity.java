/*
 * Entry screen that offers login, registration, or going on as a guest. ButterKnife.bind runs
 * after setContentView so the three annotated fields resolve against the inflated layout before
 * listeners are attached. Login and register hand off to ActivityUtils, while the guest option
 * goes through AccountPresenter, which calls back into this activity through AccountView.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.account.presenter.AccountPresenter;
import com.jaltaren.loseweight.mvp.account.view.AccountView;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

public class IntroActivity extends BaseActivity implements AccountView{

    @Bind(R.id.btn_login)
    Button mLoginBtn;
    @Bind(R.id.btn_registry)
    Button mRegistryBtn;
    @Bind(R.id.tv_pass)
    TextView mPassView;

    /**
     * Package-private like the bound fields; it is created in onCreate, used only by the guest
     * option, and detached in onDestroy.
     */
    AccountPresenter introPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Must follow setContentView: the listeners below use the bound fields straight away.
        ButterKnife.bind(this);
        introPresenter = new AccountPresenter(this);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(IntroActivity.this,"login");
                ActivityUtils.startLoginActivity(v.getContext());
            }
        });
        mRegistryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(IntroActivity.this,"register");
                ActivityUtils.startRegisterActivity(v.getContext());
            }
        });
        mPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(IntroActivity.this,"guest");
                // Guest login enters no credentials, which is why getPhone and getPassword here
                // return null.
                introPresenter.loginAsGuest();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches this view from the presenter once the activity is destroyed.
        introPresenter.detachView(this);
    }

    @Override
    public String getPhone() {
        return null;
    }
    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void showLoading() {
        ActivityUtils.showProgress(this,true);
    }

    @Override
    public void hideLoading() {
        ActivityUtils.hideProgress(this,false);
    }
}
