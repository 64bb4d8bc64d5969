/*
 * Shows the account summary and the entry rows of the settings page. onCreate fetches the user
 * from the server and stores it locally under the cached row's id, then fills the views through
 * showUser; on failure it falls back to the cached user. The period switch posts its value when
 * flipped. originalPeriod and currentPeriod track the posted value and the shown value. When they
 * differ, back or toolbar navigation posts currentPeriod before finishing. Profile edits arrive as
 * UserInfoEvent through EventBus, registered in onCreate and unregistered in onDestroy.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PutPeriod;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.ui.activity.IdentifyCodeActivity;
import com.jaltaren.loseweight.ui.activity.LoginActivity;
import com.jaltaren.loseweight.ui.activity.ModifyPlanActivity;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.ui.dialog.SharePopupWindow;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.LoginChecker;
import com.rey.material.widget.Switch;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置
 */
public class SettingsActivity extends BaseLoadingActivity {


    @Bind(R.id.toggle_button)
    Switch toggleButton;
    @Bind(R.id.sd_setting_avatar)
    SimpleDraweeView userAvatarView;
    @Bind(R.id.tv_setting_user_name)
    TextView userNameTextView;
    @Bind(R.id.tv_setting_account)
    TextView userPhoneTextView;
    @Bind(R.id.toggle_button_layout)
    View toggleButtonLayout;

    /**
     * originalPeriod is the value last posted, or loaded from the user; currentPeriod is what the
     * switch shows. Leaving the page posts currentPeriod only when the two differ.
     */
    private boolean originalPeriod, currentPeriod;
    /**
     * Stays false until the first switch post finishes. After that, flips only update
     * currentPeriod and are posted when the page is left. It stays false if the page was finishing
     * when the post ended.
     */
    private boolean toggleReady;
    /**
     * The user info request of onCreate, dropped in onDestroy so its reply never reaches unbound
     * views.
     */
    private Subscription userSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The views are bound before this request starts because its callbacks call showUser,
        // which writes to them.
        userSubscription = ApiClient.getInstance().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<User>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Falls back to the cached user after showing the error. showUser does
                        // nothing if no user is cached.
                        showToast(ErrorHandler.getErrorMessage(e));
                        showUser(User.first(User.class));
                    }

                    @Override
                    public void onNext(Response<User> response) {
                        ErrorHandler.checkResponse(response);
                        User user = response.body();
                        User cachedUser = User.first(User.class);
                        // Giving the fresh user the cached row's id makes save target that row
                        // instead of a new id.
                        if (cachedUser != null) {
                            user.setId(cachedUser.getId());
                            user.save();
                        } else {
                            user.save();
                        }
                        showUser(user);
                    }
                });

    }

    /**
     * Handles clicks by the clicked view's id; ids not listed here do nothing.
     */
    public void settingClick(View v) {
        Intent intent;
        User user;
        switch (v.getId()) {
            case R.id.setting_person:
                user = User.first(User.class);
                // A guest, or a missing cached user, gets a dialog instead. Its positive button
                // opens LoginActivity; its negative button opens IdentifyCodeActivity with
                // identify_code_type set to "bind_identify_code".
                if (user != null && !user.isIsGuest()) {
                    intent = new Intent(this, AccountInformationActivity.class);
                    startActivity(intent);
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
                    dialog.setTitle(getString(R.string.dialog_title_account_notice));
                    dialog.setMessage(Html.fromHtml(getString(R.string.str_register_account_notice)), false);
                    dialog.setPositiveButton(getString(R.string.dialog_account_position_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.setNegativeButton(getString(R.string.dialog_account_negative_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(SettingsActivity.this, IdentifyCodeActivity.class);
                                    intent.putExtra("identify_code_type", "bind_identify_code");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                    );
                    dialog.show();
                }
                break;
            case R.id.setting_plan_information:
                intent = new Intent(this,
                        PlanInformationSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_modify_plan:
                intent = new Intent(this,
                        ModifyPlanActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_share:
                SharePopupWindow window = new SharePopupWindow(this);
                window.setAnimationStyle(R.style.SharePopupWindowAnimation);
                // Dims the whole window to alpha 0.4 behind the share popup.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                window.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.setting_about_us:
                startActivity(new Intent(this, AboutUsSettingActivity.class));
                break;
        }
    }

    @Override
    protected void applyTitle(TextView title) {
        super.applyTitle(title);
        title.setText(R.string.str_setting);
        title.setTextSize(18);
        title.setTextColor(getResources().getColor(R.color.font_blue));
    }

    /**
     * Works like onBackPressed. When a switch change is unsent, finish waits until the post
     * completes or fails, so the page stays open until then. Returns true in both branches.
     */
    @Override
    protected boolean onNavigateBack() {
        if (currentPeriod != originalPeriod) {
            PutPeriod putPeriod = new PutPeriod();
            putPeriod.isPeriod = currentPeriod;
            ApiClient.getInstance().updatePeriod(putPeriod)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<Status>>() {

                        @Override
                        public void onCompleted() {
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(ErrorHandler.getErrorMessage(e));
                            finish();
                        }

                        @Override
                        public void onNext(Response<Status> response) {
                            ErrorHandler.checkResponse(response);
                        }
                    });
        } else
            finish();
        return true;
    }

    /**
     * super is not called, so finish here is the only way the back key closes the page.
     */
    @Override
    public void onBackPressed() {
        if (currentPeriod != originalPeriod) {
            PutPeriod putPeriod = new PutPeriod();
            putPeriod.isPeriod = currentPeriod;
            ApiClient.getInstance().updatePeriod(putPeriod)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<Status>>() {

                        @Override
                        public void onCompleted() {
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(ErrorHandler.getErrorMessage(e));
                            finish();
                        }

                        @Override
                        public void onNext(Response<Status> response) {
                            ErrorHandler.checkResponse(response);
                        }
                    });
        } else
            finish();
    }

    /**
     * A null user leaves every view unchanged. Both period fields start equal, so leaving posts
     * nothing until the switch changes.
     */
    private void showUser(User user) {
        if (user != null) {
            originalPeriod = user.isInPeriod();
            currentPeriod = originalPeriod;
            if (user.getGender() == 0) {
                // Gender 0 hides the switch. INVISIBLE keeps the space it takes in the layout.
                toggleButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                // The checked state is set before the listener is attached below, so showing the
                // loaded value sends no post.
                toggleButton.setChecked(originalPeriod);
                toggleButtonLayout.setVisibility(View.VISIBLE);
            }
            String portrait = user.getPortrait();
            if (!TextUtils.isEmpty(portrait)) {
                userAvatarView.setImageURI(UriUtils.toUri(portrait));
            }
            userNameTextView.setText(user.getName());
            String phone = user.getPhone();
            if (TextUtils.isEmpty(phone))
                phone = "";
            // An empty phone leaves only the "账号:" prefix.
            userPhoneTextView.setText("账号:" + phone);

            toggleButton.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    // currentPeriod is updated before the toggleReady test, so flips after the
                    // first one are still sent when the page is left.
                    currentPeriod = checked;
                    if (toggleReady) {
                        return;
                    }
                    // Disabled while the post runs so the switch cannot be flipped again until a
                    // reply arrives.
                    toggleButton.setEnabled(false);
                    // Marks this value as posted so that leaving the page does not send it again;
                    // a failed post takes the mark back.
                    originalPeriod = checked;
                    PutPeriod putPeriod = new PutPeriod();
                    putPeriod.isPeriod = originalPeriod;
                    ApiClient.getInstance().updatePeriod(putPeriod)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response<Status>>() {

                                @Override
                                public void onCompleted() {
                                    // If the page is closing, the switch stays disabled and
                                    // toggleReady stays false.
                                    if (!isFinishing()) {
                                        toggleButton.setEnabled(true);
                                        toggleReady = true;
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Restores the earlier value so that leaving the page posts
                                    // the switch state again. Example: the switch goes from off to
                                    // on and the post fails; originalPeriod returns to false while
                                    // currentPeriod is true, so onBackPressed posts true.
                                    originalPeriod = !checked;
                                    showToast(ErrorHandler.getErrorMessage(e));
                                    if (!isFinishing()) {
                                        toggleButton.setEnabled(true);
                                        toggleReady = true;
                                    }
                                }

                                @Override
                                public void onNext(Response<Status> response) {
                                    ErrorHandler.checkResponse(response);
                                }
                            });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 re-checks login. Every result, including 1002, is also passed to UMShareAPI
        // so the share flow opened from the popup gets its callback.
        if (requestCode == 1002) {
            LoginChecker.checkLogin();
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Called on the main thread by EventBus, so it can set views directly. Empty fields in the
     * event leave the current text or image unchanged.
     */
    public void onEventMainThread(final AccountInformationActivity.UserInfoEvent e) {
        if (e != null) {
            if (!TextUtils.isEmpty(e.phone)) {
                userPhoneTextView.setText("账号:" + e.phone);
            }
            if (!TextUtils.isEmpty(e.name)) {
                userNameTextView.setText(e.name);
            }
            if (!TextUtils.isEmpty(e.portrait)) {
                userAvatarView.setImageURI(UriUtils.toUri(e.portrait));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before ButterKnife.unbind sets the views to null keeps a late user reply from
        // calling showUser on null fields.
        if (userSubscription != null) userSubscription.unsubscribe();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
