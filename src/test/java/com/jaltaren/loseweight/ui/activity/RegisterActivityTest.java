/*
 * Registers a new account through RegisterActivity against the stub server. The test picks an
 * avatar from the gallery and waits for its upload, then submits once with a wrong code and once
 * with the right one. It then checks that the main screen follows, that a token is stored, that
 * the stub account holds the nickname and the uploaded avatar URL, and that this URL serves the
 * image back.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.ui.activity.AccountTesting.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void codePasswordNickNameAndAvatarCreateTheAccount() throws Exception {
        TestSupport.server();
        // A new phone number, so each run registers a new account.
        String phone = AccountTesting.newPhone();
        String code = AccountTesting.code(phone, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("extra_phone", phone);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        // an avatar from the gallery is uploaded
        File picture = new File(register.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 JPEG is written so that the gallery pick returns a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        register.onContextItemSelected(new RoboMenuItem(R.id.menu_photo_gallery));
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        AccountTesting.nextStarted();
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.waitUntil(() -> register.getAvatarUrl() != null);
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.nick_name)).setText("小明" + phone.substring(7));
        EditText codeView = register.findViewById(R.id.code_number);
        // A leading x makes the code wrong. The stub answers with an error toast, and no screen is
        // started.
        codeView.setText("x" + code);
        register.findViewById(R.id.register_complete_button).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen());

        // The same form with the correct code now completes the registration and finishes the
        // screen.
        codeView.setText(code);
        register.findViewById(R.id.register_complete_button).performClick();
        TestSupport.waitUntil(() -> register.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen());
        // A non-empty token in the preferences shows that the sign-in was stored.
        assertFalse(AppPreferences.getInstance().getString(AppPreferences.KEY_TOKEN, "").isEmpty());
        Accounts.User user = Accounts.byPhone(phone);
        assertEquals("小明" + phone.substring(7), user.name);
        assertEquals(register.getAvatarUrl(), user.portrait);
        // the uploaded picture is served back by its URL
        HttpURLConnection image = (HttpURLConnection) new URL(user.portrait).openConnection();
        assertEquals(200, image.getResponseCode());
        try (InputStream in = image.getInputStream()) {
            assertTrue(in.read() >= 0);
        }
    }
}
