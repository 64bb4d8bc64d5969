/*
 * Lets the user turn a daily push reminder on or off and pick its time. It keeps one local Push
 * row, the reminder service and the server in step. onCreate uses the stored Push row if there is
 * one; otherwise it fetches the user from the server, stores the user and its push settings
 * locally, then binds. bindToggle wires the switch and the time row to pushRecord, and every
 * change goes through savePush. savePush writes the row, starts or stops ServiceLauncher, and
 * sends the settings to the server.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Push;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PutPush;
import com.jaltaren.loseweight.net.module.response.Empty;
import com.jaltaren.loseweight.service.ServiceLauncher;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Switch;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushSettingActivity extends BaseActivity {

    @Bind(R.id.tool_bar_back_image)
    ImageView backButton;
    @Bind(R.id.toggle_button)
    Switch toggleButton;
    @Bind(R.id.push_time_layout)
    View timeLayout;
    @Bind(R.id.push_time)
    TextView timeTextView;

    /**
     * The single local Push row, null until one is read or created. The listeners that use it are
     * attached only in bindToggle, after it is set.
     */
    private Push pushRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_push);
        ButterKnife.bind(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pushRecord = Push.first(Push.class);
        if (pushRecord != null) {
            bindToggle();
        } else {
            // No local push settings yet: take them from the user profile
            ApiClient.getInstance()
                    .getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<User>>() {
                        @Override
                        public void onNext(Response<User> response) {
                            handleUser(response);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(ErrorHandler.getErrorMessage(e));
                        }

                        public void handleUser(Response<User> response) {
                            // If checkResponse throws, RxJava delivers the exception to onError,
                            // which shows a toast and leaves the switch unbound.
                            ErrorHandler.checkResponse(response);

                            User user = response.body();
                            User localUser = User.first(User.class);

                            // The fetched user takes the stored user's id, if there is one, so it
                            // is saved under that id rather than a new one.
                            if (localUser != null) {
                                user.setId(localUser.getId());
                                user.save();
                            } else {
                                user.save();
                            }

                            // When the profile carries no push settings, nothing is stored or
                            // bound, and the switch keeps no listeners.
                            PutPush push = user.getPush();
                            if (push != null) {
                                Push newPush = new Push();
                                newPush.setStatus(push.on);
                                newPush.setHour(push.hour);
                                newPush.setMinute(push.minute);

                                // Same id reuse as for the user, so there stays a single Push row.
                                Push existPush = Push.first(Push.class);
                                if (existPush != null) {
                                    newPush.setId(existPush.getId());
                                }

                                newPush.save();

                                // Reads back the row just saved, so pushRecord is the stored
                                // instance.
                                pushRecord = Push.first(Push.class);
                                if (pushRecord != null) {
                                    bindToggle();
                                }
                            }
                        }
                    });
        }
    }

    private void bindToggle() {
        // setChecked runs before the listener is attached, so showing the stored state does not
        // call savePush.
        toggleButton.setChecked(pushRecord.getStatus());
        timeLayout.setVisibility(pushRecord.getStatus() ? View.VISIBLE : View.GONE);
        timeTextView.setText(String.format("%02d", pushRecord.getHour()) + ":"
                + String.format("%02d", pushRecord.getMinute()));

        toggleButton.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                timeLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                pushRecord.setStatus(checked);
                savePush();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at the stored hour and minute.
                int h = pushRecord.getHour();
                int m = pushRecord.getMinute();

                Dialog.Builder builder = new TimePickerDialog.Builder(h, m) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment dialog) {
                        TimePickerDialog picker = ((TimePickerDialog) dialog.getDialog());
                        int h = picker.getHour();
                        int m = picker.getMinute();
                        // Both parts are zero-padded to two digits, so 7 and 5 become "07:05".
                        String time = String.format("%02d", h) + ":" + String.format("%02d", m);

                        // The new time is written into pushRecord before savePush, which sends the
                        // whole record.
                        pushRecord.setHour(h);
                        pushRecord.setMinute(m);
                        timeTextView.setText(time);
                        savePush();

                        super.onPositiveActionClicked(dialog);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment dialog) {
                        super.onNegativeActionClicked(dialog);
                    }
                };

                builder.positiveAction("确定").negativeAction("取消");

                DialogFragment.newInstance(builder)
                        .show(getSupportFragmentManager(), null);
            }
        });
    }

    // Stores the settings locally, (re)schedules the reminder and syncs to the server
    private void savePush () {
        if (pushRecord != null) {
            pushRecord.update();

            // The reminder service runs only while pushes are on; every save starts or stops it to
            // match the status.
            if (pushRecord.getStatus()) {
                ServiceLauncher.start(this);
            } else {
                ServiceLauncher.stop(this);
            }

            // The server copy is rebuilt from pushRecord on each save. Its reply and any error are
            // ignored, so the local row and the service stay changed even if the upload fails.
            PutPush push = new PutPush();
            push.on = pushRecord.getStatus();
            push.hour = pushRecord.getHour();
            push.minute = pushRecord.getMinute();

            ApiClient.getInstance()
                    .putPush(push)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<Empty>>() {
                        @Override
                        public void onNext(Response<Empty> response) {
                            handleEmpty(response);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void handleEmpty(Response<Empty> response) {

                        }
                    });
        }
    }
}
