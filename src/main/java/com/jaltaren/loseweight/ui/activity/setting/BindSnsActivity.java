/*
 * Shows one switch for each of three social platforms and binds or unbinds the account when one is
 * toggled. snsTypeOf and switchFor map between the switches and the platform type numbers 3, 4 and
 * 5. The presenter receives bind and unbind requests and the forwarded activity results, and
 * reports back through onBindSuccess and onUnbindSuccess. Those callbacks set the switch and
 * update the platform list of the first stored user, saving it. Starting switch states are read
 * from that user's list.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.account.presenter.BindSnsPresenter;
import com.jaltaren.loseweight.mvp.account.view.BindSnsView;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.ui.activity.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 社交账号绑定界面
 */
public class BindSnsActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener, BindSnsView {
    @Bind(R.id.switch_qq)
    Switch mQQSwitch;
    @Bind(R.id.switch_weibo)
    Switch mSINASwitch;
    @Bind(R.id.switch_weixin)
    Switch mWETCHATSwitch;
    /**
     * This is the first stored user. It stays null if none exists; then no platform shows as bound
     * and addSns and removeSns keep nothing locally.
     */
    User user;

    /**
     * Created in onCreate before any switch listener is attached.
     */
    private BindSnsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        ButterKnife.bind(this);
        // Only the first user from the iterator is used; the others are ignored.
        Iterator<User> userIterator = User.findAll(User.class);
        if (userIterator != null) {
            if (userIterator.hasNext()) {
                user = userIterator.next();
            }
        }
        presenter = new BindSnsPresenter(this);
        // setSwitchChecked detaches the listener while it sets the state, so these starting states
        // send nothing to the presenter.
        initSwitch(3);
        initSwitch(5);
        initSwitch(4);
        mQQSwitch.setOnCheckedChangeListener(this);
        mSINASwitch.setOnCheckedChangeListener(this);
        mWETCHATSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setToolbarTitle(TextView textView) {
        super.setToolbarTitle(textView);
        textView.setText(R.string.str_bind_account);
    }

    // 社交平台类型: 3 QQ, 4 微博, 5 微信
    private int snsTypeOf(CompoundButton switchCtl) {
        if (switchCtl == mSINASwitch) {
            return 4;
        } else if (switchCtl == mWETCHATSwitch) {
            return 5;
        } else if (switchCtl == mQQSwitch) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Any type other than 3, 4 or 5, including 0, throws IllegalStateException.
     */
    private Switch switchFor(int snsType) {
        switch (snsType) {
            case 4:
                return mSINASwitch;
            case 5:
                return mWETCHATSwitch;
            case 3:
                return mQQSwitch;
        }
        throw new IllegalStateException();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The listener is detached around setChecked so a change made by code is not treated as a user
     * toggle and sent to the presenter again.
     */
    private void setSwitchChecked(int sns, boolean checked) {
        Switch aSwitch = switchFor(sns);
        aSwitch.setOnCheckedChangeListener(null);
        aSwitch.setChecked(checked);
        aSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The switch already shows the new state when this runs, before the presenter has any result.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int snsType = snsTypeOf(buttonView);
        if (isChecked) {
            presenter.bind(snsType);
        } else {
            presenter.unbind(snsType);
        }
    }

    @Override
    public void onBindSuccess(int snsType) {
        setSwitchChecked(snsType, true);
        showToast(R.string.str_bind_success);
        addSns(snsType);
    }

    @Override
    public void onUnbindSuccess(int snsType) {
        setSwitchChecked(snsType, false);
        showToast(R.string.str_unbind_success);
        removeSns(snsType);
    }

    @Override
    public void initSwitch(int snsType) {
        boolean bound = isBound(snsType);
        setSwitchChecked(snsType, bound);
    }

    /**
     * Reads from the stored user only, not from the server.
     */
    private boolean isBound(int snsType) {
        List<Integer> sns = user != null ? user.getSns() : null;
        // No user, or a null or empty list, means nothing is bound.
        if (sns != null && !sns.isEmpty()) {
            return sns.contains(snsType);
        }
        return false;
    }

    /**
     * Appends without checking for an existing entry, so binding one type twice stores it twice. A
     * null list is replaced by a new list with one entry before saving.
     */
    private void addSns(int snsType) {
        if (user == null) {
            return;
        }
        List<Integer> sns = user.getSns();
        if (sns != null) {
            sns.add(snsType);
        } else {
            sns = new ArrayList<>();
            sns.add(snsType);
            user.setSns(sns);
        }
        user.save();
    }

    /**
     * Integer.valueOf makes remove drop the matching value, not an index; for [3, 5], remove(5)
     * with an int would look for index 5 and throw. The user is saved even when the list is null.
     */
    private void removeSns(int snsType) {
        if (user == null) {
            return;
        }
        List<Integer> sns = user.getSns();
        if (sns != null) {
            sns.remove(Integer.valueOf(snsType));
        }
        user.save();
    }

    /**
     * Both loading callbacks do nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
