/*
 * Covers ResetPasswordActivity opened for a forgotten password. A correct code with a new password
 * changes what the stub server accepts at login. The complete button is enabled only while the new
 * password matches its confirmation. Sending another code waits until a 60-second countdown ends.
 * logsIn is static and package-private, and it calls the real ApiClient synchronously.
 */
package com.jaltaren.loseweight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.request.PostLogin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    /**
     * Builds the login request by hand, blocks on the first item of the Rx observable on the test
     * thread, and returns whether the server reported success.
     */
    static boolean logsIn(String phone, String password) {
        PostLogin request = new PostLogin();
        request.phone = phone;
        request.pwd = password;
        return ApiClient.getInstance().login(request).toBlocking().first().isSuccess();
    }

    private ResetPasswordActivity open(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("extra_phone", phone)
                .putExtra("identify_code_type", "forget_password_identify_code");
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void codeAndNewPasswordChangeThePassword() {
        TestSupport.server();
        String phone = AccountTesting.registered("oldpass1");
        String code = AccountTesting.code(phone, 1);
        ResetPasswordActivity reset = open(phone);
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.title_bar_title)).getText().toString());

        ((EditText) reset.findViewById(R.id.code_number)).setText(code);
        ((EditText) reset.findViewById(R.id.new_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.new_password_confirm)).setText("newpass1");
        reset.findViewById(R.id.reset_password_complete_button).performClick();
        TestSupport.waitUntil(() -> reset.isFinishing());

        // The new password logs in and the old one no longer does, so the change is stored on the
        // server and not only on screen.
        assertTrue(logsIn(phone, "newpass1"));
        assertFalse(logsIn(phone, "oldpass1"));
    }

    @Test
    public void theButtonWaitsForAMatchingConfirmation() {
        // No server is started, because the test only watches the button's enabled state as the
        // text changes.
        ResetPasswordActivity reset = open("13800000000");
        View complete = reset.findViewById(R.id.reset_password_complete_button);
        EditText password = reset.findViewById(R.id.new_password);
        ((EditText) reset.findViewById(R.id.code_number)).setText("1234");
        password.setText("newpass1");
        ((EditText) reset.findViewById(R.id.new_password_confirm)).setText("newpass2");
        // With the code set and the passwords different, the button is disabled. Matching the
        // first field to the confirmation enables it, and changing the first field again disables
        // it, so the check reruns when that field changes.
        assertFalse(complete.isEnabled());
        password.setText("newpass2");
        assertTrue(complete.isEnabled());
        password.setText("newpass3");
        assertFalse(complete.isEnabled());
    }

    @Test
    public void anotherCodeWaitsForTheCountdown() {
        TestSupport.server();
        String phone = AccountTesting.registered("oldpass1");
        String first = AccountTesting.code(phone, 1);
        ResetPasswordActivity reset = open(phone);
        TextView resend = reset.findViewById(R.id.send_code_time);
        // The countdown starts as soon as the screen opens, with the resend view disabled.
        assertFalse(resend.isEnabled());
        assertEquals("60秒后重发", resend.getText().toString());

        // Sixty-one seconds of main-looper time run past the 60-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());

        // A click disables the view at once. Once the new request is answered, the countdown text
        // returns, and the stub holds a code that differs from the first.
        resend.performClick();
        assertFalse(resend.isEnabled());
        TestSupport.waitUntil(() -> "60秒后重发".equals(resend.getText().toString()));
        assertNotEquals(first, Accounts.sentCode(phone, 1));
    }
}
