/*
 * Posts a training check-in as soon as the screen opens and shows the server's reply. onCreate
 * reads the check-in data and the day from the intent and calls postCheckIn. The reply arrives on
 * the main thread and goes either to show, which fills the views and marks the check-in done, or
 * to onFailure, which turns the button into a retry. The checkedIn flag decides what the single
 * button does: it posts again until a reply succeeds, and closes the screen after that.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.TrainCheckInfo;
import com.jaltaren.loseweight.net.module.response.GetTrainCheckIn;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

import retrofit2.Response;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * After a training session: posts its check-in (the day plan, the training time, the feedback and
 * the plan type that the trainer hands on, for the day in extra_train_date) and shows what the
 * server makes of it. The button posts again after a failure, else it closes the screen.
 */
public class TrainCheckInActivity extends BaseLoadingActivity {

    private TrainCheckInfo checkInfo;
    private int date;
    /**
     * Set only by show; until then a tap on the button posts again rather than finishing.
     */
    private boolean checkedIn;

    private TextView nameView;
    private TextView timeView;
    private TextView alertView;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_check_in);
        nameView = (TextView) findViewById(R.id.tv_check_in_name);
        timeView = (TextView) findViewById(R.id.tv_check_in_time);
        alertView = (TextView) findViewById(R.id.tv_check_in_alert);
        button = (Button) findViewById(R.id.btn_check_in);
        checkInfo = getIntent().getParcelableExtra("extra_train_check_info");
        // Falls back to 0 when the intent carries no date.
        date = getExtra("extra_train_date", 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedIn) {
                    finish();
                } else {
                    postCheckIn();
                }
            }
        });
        postCheckIn();
    }

    @Override
    protected void applyTitle(TextView title) {
        title.setText(R.string.str_train_check_in);
    }

    private void postCheckIn() {
        // Disabled while a request is in flight so a second tap cannot send a duplicate check-in;
        // show and onFailure both enable it again.
        button.setEnabled(false);
        showLoadingDialog(getString(R.string.str_train_check_in_posting));
        ApiClient.getInstance().postTrainCheckIn(date, checkInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetTrainCheckIn>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and conversion errors land here; a reply with an error status
                        // instead reaches onNext with isSuccess false, and both paths end in
                        // onFailure.
                        showToast(ErrorHandler.getErrorMessage(e));
                        onFailure();
                    }

                    @Override
                    public void onNext(Response<GetTrainCheckIn> response) {
                        if (response.isSuccess()) {
                            show(response.body());
                        } else {
                            ErrorHandler.handleErrorResponse(response);
                            onFailure();
                        }
                    }
                });
    }

    private void onFailure() {
        dismissLoadingDialog();
        button.setEnabled(true);
        button.setText(R.string.str_train_check_in_again);
    }

    private void show(GetTrainCheckIn checkIn) {
        // Clears the loading dialog opened by postCheckIn, which onFailure also does on the other
        // path.
        dismissLoadingDialog();
        checkedIn = true;
        nameView.setText(checkIn.name);
        timeView.setText(checkIn.time);
        alertView.setText(checkIn.alert);
        // The button text comes from the server reply, replacing the retry text if an earlier
        // attempt failed.
        button.setText(checkIn.btnTitle);
        button.setEnabled(true);
    }
}
