/*
 * Registration screen that collects a verification code, a password and a nickname for a phone
 * number passed in by the caller, plus an optional avatar. Text watchers keep three validity flags
 * and enable the complete button only when all three hold. Tapping the button hands off to
 * AccountPresenter, which can read the inputs through the RegisterView getters and drives the
 * resend countdown callbacks. The avatar path runs from a context menu through ImagePicker to
 * onImagePicked, then decodes the chosen file and uploads it, keeping the returned URL for
 * getAvatarUrl.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.mvp.account.presenter.AccountPresenter;
import com.jaltaren.loseweight.mvp.account.view.RegisterView;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.ImageUrl;
import com.jaltaren.loseweight.ui.activity.base.BaseAccountActivity;
import com.jaltaren.loseweight.utils.ImagePicker;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.BitmapUtils;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.KeyboardUtils;

import okhttp3.RequestBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseAccountActivity implements RegisterView,
        ImagePicker.ImagePickerCallback {
    @Bind (R.id.code_number)
    EditText codeEditText;

    @Bind (R.id.send_code_time)
    TextView resendCodeTextView;

    @Bind (R.id.register_password)
    EditText passwordEditText;

    @Bind (R.id.register_password_eye)
    ImageView passwordEye;

    @Bind (R.id.nick_name)
    EditText nickEditText;

    @Bind (R.id.register_complete_button)
    Button completeButton;
    @Bind (R.id.register_operate_layout)
    View registerView;

    @Bind(R.id.register_user_face_avatar)
    SimpleDraweeView userAvatar;

    /**
     * Phone number taken from the launching intent's extra, with an empty default. getPhone hands
     * it to the presenter.
     */
    String phoneNumber;
    /**
     * 密码是否有效
     */
    private boolean passwordValid;
    /**
     * 昵称是否有效
     */
    private boolean nickValid;
    /**
     * 验证码编辑栏是否填写
     */
    private boolean codeFilled;
    /**
     * Created in onCreate with this activity as its view. The send-code, register and code-timer
     * actions all go through it.
     */
    private AccountPresenter presenter;
    /**
     * Height of the form after its first layout pass, which adjustForKeyboard uses as the
     * reference. It stays 0 until the runnable posted in onCreate has run.
     */
    private int registerViewHeight;
    /**
     * Receives the context-menu choices and activity results, and reports the picked image back
     * through onImagePicked.
     */
    private ImagePicker imagePicker;
    /**
     * 用户选择上传的头像链接
     * */
    private String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        imagePicker = new ImagePicker(this);
        presenter = new AccountPresenter(this);
        phoneNumber = getExtra("extra_phone", "");
        ButterKnife.bind(this);
        // The button starts disabled. Only the watchers added below enable it, once the code,
        // nickname and password all pass.
        completeButton.setEnabled(false);
        // Registering the avatar lets showContextMenu in the click handler open the photo menu
        // built in onCreateContextMenu.
        registerForContextMenu(userAvatar);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves four views and dispatches on their IDs; any other ID does
                // nothing.
                switch (v.getId()) {
                    case R.id.register_user_face_avatar:
                        // 点击头像，弹出选择菜单
                        v.showContextMenu();
                        break;
                    case R.id.send_code_time:
                        presenter.sendCode(0);
                        break;
                    case R.id.register_password_eye:
                        // Toggles the password between visible and masked. If the field has
                        // exactly the visible-password type, it becomes masked with a grey eye;
                        // otherwise it becomes visible with a blue eye. Any other starting type
                        // therefore counts as masked.
                        if (passwordEditText.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordEye.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                        } else {
                            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                            passwordEye.setColorFilter(getResources().getColor(R.color.font_blue));
                        }
                        // Changing the input type can move the cursor, so this puts it back at the
                        // end of the text.
                        passwordEditText.setSelection(passwordEditText.getText().length());
                        break;
                    case R.id.register_complete_button:
                        presenter.register();
                        hideKeyboard();
                        break;
                }
            }
        };
        resendCodeTextView.setOnClickListener(click);
        completeButton.setOnClickListener(click);
        userAvatar.setOnClickListener(click);
        passwordEye.setOnClickListener(click);
        addInputWatchers();
        // Resend stays disabled while the timer runs. Within this class, only onCountdownFinished
        // enables it again.
        resendCodeTextView.setEnabled(false);
        presenter.startCodeTimer();
        // Posting defers the read until after the first layout pass, when getHeight returns a real
        // measured value instead of 0.
        registerView.post(new Runnable() {
            @Override
            public void run() {
                registerViewHeight = registerView.getHeight();
            }
        });

    }

    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus, and that null is passed on as is.
        KeyboardUtils.hideKeyboard(RegisterActivity.this, getWindow().getCurrentFocus());
    }

    @Override
    protected void applyTitleStyle(TextView titleView) {
        super.applyTitleStyle(titleView);
        titleView.setText(R.string.register_text);
    }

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
                // For the code, only non-emptiness is checked. Each watcher updates its own flag
                // and then recomputes the same three-way AND, so the button always reflects all
                // three fields after any edit.
                codeFilled = !TextUtils.isEmpty(s);
                completeButton.setEnabled(codeFilled && nickValid && passwordValid);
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
                // The flag is recomputed from the full text on every edit, using the base class's
                // isPasswordValid.
                passwordValid = isPasswordValid(s.toString());
                completeButton.setEnabled(codeFilled && nickValid && passwordValid);
            }
        });
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like the password flag, this is rechecked from the whole nickname on every
                // change.
                nickValid = isNickNameValid(s.toString());
                completeButton.setEnabled(codeFilled && nickValid && passwordValid);
            }
        });
    }

    @Override
    public String getNickName() {
        return nickEditText.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    @Override
    public String getCode() {
        return codeEditText.getText().toString();
    }

    @Override
    public String getAvatarUrl() {
        // This stays null until an upload succeeds, so registering without picking a photo passes
        // null.
        return avatarUrl;
    }

    @Override
    public void finishWithSuccess() {
        // finish removes registration from the back stack after the main screen is started.
        ActivityUtils.startMainActivity(this, true);
        finish();
    }

    @Override
    public String getPhone() {
        return phoneNumber;
    }

    @Override
    public boolean startCountdown() {
        // Disables resend while a new countdown runs, and always reports true.
        resendCodeTextView.setEnabled(false);
        return true;
    }

    @Override
    public void onCountdownFinished() {
        resendCodeTextView.setEnabled(true);
        resendCodeTextView.setText(R.string.send_code_again_text);
    }

    @Override
    public void showCountdown(int seconds) {
        // seconds fills the placeholder of the send_code_time string resource.
        resendCodeTextView.setText(getString(R.string.send_code_time, seconds));
    }

    @Override
    public void onPageReady() {

    }

    /**
     * When the keyboard shows, this waits one layout pass. If the form is then shorter than its
     * first measured height, it sets a negative top margin equal to the shortfall, sliding the
     * form up; when the keyboard hides, the margin returns to 0. Example: measured 900 px, now 600
     * px, so the margin becomes -300. While registerViewHeight is 0 the check never passes and
     * nothing moves.
     */
    @Override
    public void adjustForKeyboard(final boolean visible) {
        if (visible) {
            registerView.post(new Runnable() {
                @Override
                public void run() {
                    int height = registerView.getHeight();
                    if (height < registerViewHeight) {
                        // The cast requires the parent layout to supply MarginLayoutParams; any
                        // other parent type would throw ClassCastException.
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) registerView.getLayoutParams();
                        lp.topMargin = height - registerViewHeight;
                        registerView.requestLayout();
                    }
                }
            });
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) registerView.getLayoutParams();
            lp.topMargin = 0;
            registerView.requestLayout();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the avatar gets the select_photo menu; for other views the menu stays empty.
        if (v.getId() == R.id.register_user_face_avatar) {
            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(R.menu.select_photo, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every selected item goes to the image picker, and the return value reports it as
        // handled.
        imagePicker.handleMenuItem(this, item);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the picker after the base class has handled it.
        imagePicker.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean hasImageUri(Uri uri) {
        // Accepts any non-null URI.
        return uri != null;
    }

    @Override
    public void onImagePicked(Uri imgUri) {
        // A null URI is ignored. If the delayed second decode still yields null, uploadAvatar
        // shows its picture-problem toast.
        if (imgUri != null) {
            String imgPath = ImagePicker.getPath(this, imgUri);
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

            if (bitmap == null) {
                // 图片可能尚未写入完成，稍后重试一次
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        uploadAvatar(bitmap);
                    }
                }, 1000);
            } else {
                uploadAvatar(bitmap);
            }
        }
    }

    /**
     * Converts the bitmap into a request body and uploads it on the IO scheduler. The result is
     * handled on the main thread because the callbacks update views and show toasts. A null bitmap
     * only produces a toast.
     */
    private void uploadAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            RequestBody fileBody = BitmapUtils.toRequestBody(bitmap);
            ApiClient.getInstance().uploadImage(0, fileBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<ImageUrl>>() {

                        @Override
                        public void onNext(Response<ImageUrl> imageUrlResponse) {
                            handleUploadResponse(imageUrlResponse);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network failures arrive here, while HTTP error statuses come through
                            // onNext and are handled in handleUploadResponse.
                            showToast(ErrorHandler.getErrorMessage(e));
                        }

                        public void handleUploadResponse(Response<ImageUrl> response) {
                            if (response.isSuccess()) {
                                // Storing the URL is what makes getAvatarUrl return it. The
                                // preview then loads from that same URL rather than from the local
                                // bitmap.
                                avatarUrl = response.body().url;
                                userAvatar.setImageURI(UriUtils.toUri(avatarUrl));
                                showToast("上传头像成功");
                            } else {
                                // The error response is passed to ErrorHandler, and then a generic
                                // failure toast is shown.
                                ErrorHandler.handleErrorResponse(response);
                                showToast("上传头像失败");
                            }
                        }
                    });
        } else {
            showToast("图片出问题了");
        }
    }
}
