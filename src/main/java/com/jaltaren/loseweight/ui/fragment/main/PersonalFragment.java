/*
 * Shows the user's profile and the period switch. After the activity is created, user info is
 * fetched on an io thread and handled on the main thread. The reply is stored locally, keeping the
 * existing record ids for the user and the push settings, and is then displayed; on failure the
 * locally stored user is shown instead. Flipping the period switch sends an update, saves the new
 * state locally on success and flips the switch back on failure. Profile changes posted on the
 * EventBus update the name, phone and avatar in place, and the host activity can hide the coach
 * notice.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.Push;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PutPeriod;
import com.jaltaren.loseweight.net.module.request.PutPush;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.setting.AccountInformationActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.UriUtils;
import com.rey.material.widget.Switch;

import de.greenrobot.event.EventBus;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalFragment extends BaseFragment {
    @Bind(R.id.sd_setting_avatar)
    SimpleDraweeView userAvatarView;
    @Bind(R.id.tv_setting_user_name)
    TextView userNameTextView;
    @Bind(R.id.tv_setting_account)
    TextView userPhoneTextView;

    @Bind(R.id.personal_period_layout)
    View periodLayout;
    @Bind(R.id.toggle_button)
    Switch toggleButton;
    /**
     * Set just before the switch is flipped back after a failed request, so the listener ignores
     * that one change instead of sending another request.
     */
    private boolean ignoreToggle;
    @Bind(R.id.coach_notice)
    View coachNoticeView;

    private MainActivity activity;
    /**
     * The period state shown by the switch; it is seeded from the user and updated by each switch
     * change or revert.
     */
    private boolean inPeriod;
    /**
     * Kept so onDestroyView can cancel the user request before the views are unbound.
     */
    private Subscription userSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Registered once the views are bound so onEventMainThread can write to them; it is
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before unbind keeps a late reply from reaching showUser with null views.
        if (userSubscription != null) userSubscription.unsubscribe();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Observable<Response<User>> observable = ApiClient.getInstance().getUserInfo();

        Subscriber<Object> subscriber = new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(ErrorHandler.getErrorResId(e));
                // Falls back to the locally stored user; showUser ignores null, so with no stored
                // user nothing changes.
                showUser(User.first(User.class));
            }

            @Override
            public void onNext(Object response) {
                handleUser((Response<User>) response);
            }

            public void handleUser(Response<User> response) {
                // If this throws, RxJava routes the exception from onNext to onError, so the
                // fallback above runs.
                ErrorHandler.checkResponse(response);

                User user = response.body();

                User localUser = User.first(User.class);
                // Giving the reply the stored user's id makes save target that same record rather
                // than a new one.
                if (localUser != null) {
                    user.setId(localUser.getId());
                    user.save();
                } else {
                    user.save();
                }

                // Push settings are copied into the local Push entity with the same id reuse; a
                // reply without them leaves the stored push settings unchanged.
                PutPush putPush = user.getPush();
                if (putPush != null) {
                    Push push = new Push();
                    push.setStatus(putPush.on);
                    push.setHour(putPush.hour);
                    push.setMinute(putPush.minute);

                    Push localPush = Push.first(Push.class);
                    if (localPush != null) {
                        push.setId(localPush.getId());
                    }
                    push.save();
                }

                showUser(user);
            }
        };
        userSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void showUser(User user) {
        if (user != null) {
            inPeriod = user.isInPeriod();

            String avatar = user.getPortrait();
            // An empty portrait keeps whatever image the view already shows.
            if (!TextUtils.isEmpty(avatar)) {
                Uri avatarUri = UriUtils.toUri(avatar);
                userAvatarView.setImageURI(avatarUri);
            }

            String name = user.getName();
            userNameTextView.setText(name);

            String phone = user.getPhone();
            // A missing phone shows the prefix alone.
            if (TextUtils.isEmpty(phone)) {
                phone = "";
            }
            userPhoneTextView.setText("账号:" + phone);

            // Gender 0 hides the period row, and any other value shows it. The switch is set
            // before its listener is attached below, so the first display sends no update.
            if (user.getGender() == 0) {
                periodLayout.setVisibility(View.GONE);
            } else {
                toggleButton.setChecked(inPeriod);

                periodLayout.setVisibility(View.VISIBLE);
            }

            // The notice shows unless the preference has been stored as false; a missing key
            // counts as true.
            if (!AppPreferences.getInstance().getBoolean(AppPreferences.KEY_COACH_NOTICE, true)) {
                coachNoticeView.setVisibility(View.GONE);
            } else {
                coachNoticeView.setVisibility(View.VISIBLE);
            }

            if (activity != null) {
                // This listener hides the notice whenever the activity invokes it.
                activity.setCoachClickListener(new MainActivity.CoachClickListener() {

                    @Override
                    public void onCoachClicked() {
                        coachNoticeView.setVisibility(View.GONE);
                    }
                });
            }

            toggleButton.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(Switch widget, boolean checked) {
                    // Skip the change caused by reverting the switch after a failed request
                    if (ignoreToggle) {
                        ignoreToggle = false;
                    } else {
                        // The switch stays disabled until the request finishes, so a second change
                        // cannot start an overlapping update.
                        toggleButton.setEnabled(false);
                        inPeriod = checked;

                        PutPeriod putPeriod = new PutPeriod();
                        putPeriod.isPeriod = inPeriod;

                        Observable<Response<Status>> observable = ApiClient.getInstance().updatePeriod(putPeriod);

                        Subscriber<Object> subscriber = new Subscriber<Object>() {

                            @Override
                            public void onCompleted() {
                                // This request is not held in userSubscription, so it can finish
                                // after unbinding; the null check then skips both the view work
                                // and the local save.
                                if (toggleButton != null) {
                                    toggleButton.setEnabled(true);

                                    // The local user is updated only after the server has accepted
                                    // the change.
                                    User user = User.first(User.class);
                                    if (user != null) {
                                        user.setInPeriod(inPeriod);
                                        user.save();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(ErrorHandler.getErrorResId(e));
                                if (toggleButton != null) {
                                    toggleButton.setEnabled(true);

                                    // Reverts the state and the switch together. Example: turning
                                    // the switch on sets inPeriod true; on failure inPeriod
                                    // becomes false and ignoreToggle true, and if
                                    // setChecked(false) fires the listener, it only clears the
                                    // flag.
                                    inPeriod = !inPeriod;
                                    ignoreToggle = true;
                                    toggleButton.setChecked(inPeriod);
                                }
                            }

                            @Override
                            public void onNext(Object response) {
                                handleStatus((Response<Status>) response);
                            }

                            public void handleStatus(Response<Status> response) {
                                // An exception thrown here reaches onError, which reverts the
                                // switch.
                                ErrorHandler.checkResponse(response);
                            }

                        };
                        observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }
                }

            });
        }
    }

    /**
     * Runs on the main thread for profile edits posted on the EventBus; only non-empty fields
     * replace what is shown.
     */
    public void onEventMainThread(AccountInformationActivity.UserInfoEvent event) {
        if (event != null) {
            String phone = event.phone;
            if (!TextUtils.isEmpty(phone)) {
                userPhoneTextView.setText("账号:" + phone);
            }

            String name = event.name;
            if (!TextUtils.isEmpty(name)) {
                userNameTextView.setText(name);
            }

            String portrait = event.portrait;
            if (!TextUtils.isEmpty(portrait)) {
                Uri avatarUri = UriUtils.toUri(portrait);
                userAvatarView.setImageURI(avatarUri);
            }
        }
    }

}
