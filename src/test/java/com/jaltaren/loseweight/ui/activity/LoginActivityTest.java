/*
 * Exercises the login screen and the social-login buttons. The phone and password test registers
 * an account on the stub server first. It checks that the button enables only for a long enough
 * password and that a wrong password shows a toast and opens nothing. It then checks that the
 * right password stores the user id, token and access token and saves the user locally. The second
 * test needs no server: QQ on the login screen and WeChat on the identify-code screen both answer
 * with a toast and leave no token behind.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.ui.activity.AccountTesting.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void phoneAndPasswordLogIn() {
        TestSupport.server();
        // Creates an account with this password on the stub server and returns its phone, which
        // later finds the server-side id through Accounts.byPhone.
        String phone = AccountTesting.registered("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phoneView = login.findViewById(R.id.login_phone_number);
        EditText passwordView = login.findViewById(R.id.login_password);

        phoneView.setText(phone);
        // A five-character password leaves the button disabled, while the seven-character one
        // below enables it.
        passwordView.setText("12345");
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        passwordView.setText("wrong12");
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        login.findViewById(R.id.login_button).performClick();
        // Login is answered asynchronously, so the test polls for the error toast; the null next
        // screen then shows that a failed login starts nothing.
        TestSupport.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen());

        passwordView.setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        TestSupport.waitUntil(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen());
        AppPreferences preferences = AppPreferences.getInstance();
        // The stored user id must equal the id the stub server gave that phone, not just be
        // non-empty.
        assertEquals(Accounts.byPhone(phone).id, preferences.getString(AppPreferences.KEY_USER_ID, ""));
        assertFalse(preferences.getString(AppPreferences.KEY_TOKEN, "").isEmpty());
        assertFalse(preferences.getString(AppPreferences.KEY_ACCESS_TOKEN, "").isEmpty());
        assertEquals(phone, User.first(User.class).getPhone());
    }

    @Test
    public void snsButtonsAnswerThatThePlatformIsNotAvailable() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        assertEquals("该平台不可用", ShadowToast.getTextOfLatestToast());

        Intent register = new Intent(RuntimeEnvironment.getApplication(), IdentifyCodeActivity.class);
        IdentifyCodeActivity identify = Robolectric.buildActivity(IdentifyCodeActivity.class, register).setup().get();
        // Clearing the QQ toast first means the assertion below can only pass on a toast raised by
        // the WeChat button.
        ShadowToast.reset();
        identify.findViewById(R.id.login_wechat).performClick();
        assertEquals("该平台不可用", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertTrue(AppPreferences.getInstance().getString(AppPreferences.KEY_TOKEN, "").isEmpty());
    }
}
