/*
 * Edits the user's nickname. The current name arrives in the extra_user_name extra and fills the
 * edit field. On the complete button an empty name is refused. Otherwise the name is sent to the
 * server through updateUser and returned after success, or, when the extra_just_return extra is
 * present, returned at once. On both paths the caller receives the name under extra_user_name with
 * RESULT_OK.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PutNickNameOrPortrait;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.ui.activity.base.BaseTitleActivity;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NickNameActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        // Defaults to an empty string when the caller passes no name, so the length used below is
        // 0.
        final String nickName = getExtra("extra_user_name", "");
        final EditText nickNameEdit = (EditText) findViewById(R.id.nick_name_edit);
        if (nickNameEdit != null) {
            nickNameEdit.setText(nickName);
            // Puts the cursor after the last character, for example position 4 for a
            // four-character name.
            nickNameEdit.setSelection(nickName.length());
        }

        final Button completeButton = (Button) findViewById(R.id.reset_nick_name_complete_button);
        if (completeButton != null) {
            completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nickNameEdit.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        showToast(R.string.str_user_name_empty);
                    } else {
                        // Without the "just return" extra the new name is sent to the server first
                        if(getExtra("extra_just_return", -1) == -1) {
                            // Disabled while the request is in flight so repeated taps send no
                            // second request; onError and onNext both enable it again.
                            completeButton.setEnabled(false);
                            // The name is captured once and reused in the result, so the caller
                            // gets exactly the name that was sent.
                            final String sentName = nickNameEdit.getText().toString();
                            PutNickNameOrPortrait request = new PutNickNameOrPortrait();
                            request.name = sentName;
                            ApiClient.getInstance().updateUser(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response<Status>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a failed request the activity stays open with the typed
                                    // name so the user can try again.
                                    showToast(ErrorHandler.getErrorMessage(e));
                                    completeButton.setEnabled(true);
                                }

                                @Override
                                public void onNext(Response<Status> statusResponse) {
                                    // A non-success response is handed to ErrorHandler and the
                                    // screen stays open; only success sets the result and
                                    // finishes.
                                    if (statusResponse.isSuccess()) {
                                        showToast("修改昵称成功");
                                        Intent intent = new Intent();
                                        intent.putExtra("extra_user_name", sentName);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        ErrorHandler.handleErrorResponse(statusResponse);
                                    }
                                    completeButton.setEnabled(true);
                                }
                            });
                        }else{
                            // The typed name is returned immediately, without a server call.
                            Intent intent = new Intent();
                            intent.putExtra("extra_user_name", name);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setTitleText(TextView titleView) {
        super.setTitleText(titleView);
        titleView.setText(R.string.str_nick_name);
    }
}
