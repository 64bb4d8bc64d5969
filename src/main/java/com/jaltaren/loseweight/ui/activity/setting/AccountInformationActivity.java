/*
 * Shows and edits the signed-in user's account details. onCreate fills the nickname, phone and
 * avatar views from the first locally stored User, and accountClick routes taps to the nickname,
 * phone, password and social binding screens. A new avatar comes from ImagePicker through the
 * context menu; uploadAvatar uploads the image, then sends its URL to updateUser, holding it in
 * uploadedPortraitUrl between the two calls. The activity is registered on EventBus, so each
 * UserInfoEvent it posts comes back to onEventMainThread, which refetches and saves the user.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PutNickNameOrPortrait;
import com.jaltaren.loseweight.net.module.response.ImageUrl;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.ui.activity.IdentifyCodeActivity;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.utils.DensityUtils;
import com.jaltaren.loseweight.utils.ImagePicker;
import com.jaltaren.loseweight.utils.BitmapUtils;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.LoginChecker;

import okhttp3.RequestBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AccountInformationActivity extends BaseLoadingActivity implements ImagePicker.ImagePickerCallback {
    /**
     * Filled by ButterKnife.bind in onCreate and nulled by ButterKnife.unbind in onDestroy, so
     * they are usable only between those two calls.
     */
    @Bind(R.id.setting_nick_name) TextView userNameTextView;
    @Bind(R.id.setting_user_account) TextView userAccountTextView;
    @Bind(R.id.sd_setting_avatar) SimpleDraweeView avatarView;
    @Bind(R.id.tv_exit) TextView exitApp;

    /**
     * Local copy of the stored user, read once in onCreate; while it is null, accountClick ignores
     * every tap. It is not replaced when fetchUserInfo saves newer data.
     */
    private User user;
    /**
     * Handles the photo menu items and the activity results they lead to, and reports back through
     * the ImagePickerCallback methods below.
     */
    private ImagePicker photoPicker;
    final int requestCode = 100;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_account_information);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Takes the first User row from local storage; if there is none, the views keep their
        // layout defaults and nothing below is filled.
        user = User.first(User.class);
        if (user != null) {
            // Converts the 10-unit drawable padding into pixels: with a density of 2.0, the arrow
            // sits 20 pixels from the phone text.
            float density = DensityUtils.getDensity(this);
            String portrait = user.getPortrait();
            if (!TextUtils.isEmpty(portrait)) {
                avatarView.setImageURI(UriUtils.toUri(portrait));
            }

            userNameTextView.setText(user.getName());
            userAccountTextView.setText(user.getPhone());
            // The right arrow appears only when the phone can be changed, matching accountClick,
            // which otherwise ignores taps on the phone row.
            if (user.isCanUpdatePhone()) {
                userAccountTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, //
                        getResources().getDrawable(R.mipmap.data_right_arrow), null);
                userAccountTextView.setCompoundDrawablePadding((int) (10 * density));
            }
        }

        // 当向系统应用,请求照片...
        photoPicker = new ImagePicker(this);
        registerForContextMenu(findViewById(R.id.user_face_avatar_layout));

        // Logout runs only after the user confirms in the dialog; dismissing the dialog leaves the
        // session as it is.
        exitApp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                new android.support.v7.app.AlertDialog.Builder(v.getContext()).setMessage("确认退出?")
                .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.getInstance().logout();
                    }
                }).show();
            }
        });
    }

    public void accountClick(View v) {
        if (user != null) {
            switch (v.getId()) {
                case R.id.user_face_avatar_layout:
                    v.showContextMenu();
                    break;

                case R.id.setting_nick_name_layout:
                    Intent intent = new Intent(this, NickNameActivity.class);
                    intent.putExtra("extra_user_name", user != null ? user.getName() : "");
                    // Request code 1000 is matched in onActivityResult, which reads the new name
                    // back from the same extra key.
                    startActivityForResult(intent, 1000);
                    break;

                case R.id.setting_user_account_layout:
                    if (!user.isCanUpdatePhone()) {
                        return;
                    }
                    intent = new Intent(this, IdentifyCodeActivity.class);
                    intent.putExtra("identify_code_type", "bind_identify_code");
                    startActivity(intent);
                    break;

                case R.id.setting_account_password:

                    // The password reset flow is offered only when the phone cannot be updated,
                    // which is the opposite condition from the phone row above.
                    if (!user.isCanUpdatePhone()) {
                        intent = new Intent(this, IdentifyCodeActivity.class);
                        intent.putExtra("identify_code_type", "reset_password_identify_code");
                        startActivity(intent);
                    }
                    break;

                case R.id.setting_bind_account:
                    startActivity(new Intent(this, BindSnsActivity.class));
                    break;
            }
        }
    }

    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
            case R.id.user_face_avatar_layout:
                MenuInflater inflater = new MenuInflater(this);
                inflater.inflate(R.menu.select_photo, menu);
                break;
        }
    }

    /**
     * Every selected context item is passed to photoPicker and reported as handled. The avatar
     * menu is the only one this activity inflates.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        photoPicker.handleMenuItem(this, item);
        return true;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to photoPicker, so the photo flow's results are handled
        // there; the nickname result is then matched by request code.
        photoPicker.handleActivityResult(this, requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                if (data != null) {
                    String name = data.getStringExtra("extra_user_name");
                    // Posting this event also reaches this activity's own onEventMainThread, which
                    // refetches the user. The text view is set directly so the new name shows at
                    // once.
                    UserInfoEvent infoEvent = new UserInfoEvent();
                    infoEvent.name = name;
                    EventBus.getDefault().post(infoEvent);
                    userNameTextView.setText(name);
                }
                break;
        }
    }

    @Override protected void applyTitle(TextView titleTextView) {
        super.applyTitle(titleTextView);
        titleTextView.setText(getString(R.string.str_account_information));
    }

    /**
     * Any non-null Uri counts as an image for the picker.
     */
    @Override public boolean hasImageUri(Uri uri) {
        return uri != null;
    }

    @Override public void onImagePicked(Uri uri) {
        if (uri != null) {
            final String path = ImagePicker.getPath(this, uri);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                // the picked file may not be readable yet, so try once more a second later
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        // The retried result goes to uploadAvatar even if it is still null. There
                        // it ends in the error toast rather than another retry.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        uploadAvatar(bitmap);
                    }
                }, 1000);
            } else {
                uploadAvatar(bitmap);
            }
        }
    }

    /**
     * First shows the bitmap at once as the avatar's placeholder. It then chains two requests: the
     * image upload and, when that succeeds, an updateUser call carrying the returned URL. A failed
     * upload becomes an error in the stream, so onError shows its message and updateUser is never
     * called.
     */
    private void uploadAvatar(final Bitmap bitmap) {
        if (bitmap != null) {
            DraweeController controller = avatarView.getController();
            if (controller != null) {
                GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) controller.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setPlaceholderImage(new BitmapDrawable(getResources(), bitmap));
                    hierarchy.setFadeDuration(0);
                }
            }

            RequestBody file = BitmapUtils.toRequestBody(bitmap);

            // Both requests run on the io scheduler, and results are delivered on the main thread
            // because onNext and onError touch views.
            uploadSubscription = ApiClient.getInstance()
                     .uploadImage(0, file)
                     .subscribeOn(Schedulers.io())
                     .flatMap(new Func1<Response<ImageUrl>, Observable<Response<Status>>>() {
                         @Override public Observable<Response<Status>> call(Response<ImageUrl> response) {
                             if (response.isSuccess()) {
                                 // Written here on the io thread and read in onNext on the main
                                 // thread, so the URL is kept in a field until updateUser's reply
                                 // arrives.
                                 uploadedPortraitUrl = response.body().url;
                                 PutNickNameOrPortrait request = new PutNickNameOrPortrait();
                                 request.portrait = uploadedPortraitUrl;
                                 Log.i("position", "if");
                                 return ApiClient.getInstance()
                                                 .updateUser(request);
                             } else {
                                 Log.i("position", "else");
                                 // Turns an unsuccessful upload response into a stream error, so
                                 // it skips updateUser and lands in onError.
                                 return Observable.error(ErrorHandler.fromError(ApiClient.parseError(response)));
                             }
                         }
                     })
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Subscriber<Response<Status>>() {
                         @Override public void onCompleted() { }

                         @Override public void onError(Throwable e) {
                             showToast(ErrorHandler.getErrorMessage(e));
                         }

                         // The avatar and the portrait event are updated only when updateUser
                         // succeeds, so no one shows a portrait the server did not keep.
                         @Override public void onNext(Response<Status> response) {
                             if (response.isSuccess()) {
                                 avatarView.setImageURI(UriUtils.toUri(uploadedPortraitUrl));
                                 UserInfoEvent infoEvent = new UserInfoEvent();
                                 infoEvent.portrait = uploadedPortraitUrl;
                                 EventBus.getDefault().post(infoEvent);
                                 showToast("上传头像成功");
                             } else {
                                 showToast("上传头像失败");
                             }
                         }
                     });
        } else {
            showToast("图片出问题了");
        }
    }

    private String uploadedPortraitUrl;
    /**
     * The latest avatar upload, dropped in onDestroy so its reply never reaches unbound views.
     */
    private Subscription uploadSubscription;

    /**
     * Loads the current user from the server and stores it locally, reusing the stored record's id
     * when one exists so the saved data stays tied to that record. Error responses go to
     * ErrorHandler.handleErrorResponse, and failures go to a toast.
     */
    private void fetchUserInfo() {
        ApiClient.getInstance()
                 .getUserInfo()
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Subscriber<Response<User>>() {
                     @Override public void onCompleted() { }

                     @Override public void onError(Throwable e) {
                         showToast(ErrorHandler.getErrorMessage(e));
                     }

                     @Override public void onNext(Response<User> response) {
                         if (response.isSuccess()) {
                             // This local variable shadows the field, so the views and the field
                             // keep their old values after the save.
                             User user = response.body();
                             User oldUser = User.first(User.class);
                             if (oldUser != null) {
                                 user.setId(oldUser.getId());
                                 user.save();
                             } else {
                                 user.save();
                             }
                         } else {
                             ErrorHandler.handleErrorResponse(response);
                         }
                     }
                 });
    }

    /**
     * EventBus calls this on the main thread for each UserInfoEvent, including the ones this
     * activity posts after a nickname or avatar change. It runs LoginChecker.checkLogin and
     * refetches the user. It shows the phone only when the event carries a non-empty one, while
     * name and portrait are applied where the change is made.
     */
    public void onEventMainThread(UserInfoEvent event) {
        if (event != null) {
            LoginChecker.checkLogin(this);
            fetchUserInfo();
            if (!TextUtils.isEmpty(event.phone)) {
                userAccountTextView.setText(event.phone);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (uploadSubscription != null) uploadSubscription.unsubscribe();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Carries only the fields a change touched, and the others stay null. Here onEventMainThread
     * uses only phone, and only when it is non-empty.
     */
    public static class UserInfoEvent {
        public String name;
        public String portrait;
        public String phone;
    }
}
