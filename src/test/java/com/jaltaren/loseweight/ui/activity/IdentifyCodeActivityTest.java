/*
 * Checks IdentifyCodeActivity's four modes against the stub server. requestCode opens the screen
 * in a mode, types a phone and presses next, after which the screen asks for a code and moves on.
 * The first test walks a table of modes; the second checks that registering refuses a phone
 * already in use.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.ui.activity.AccountTesting.nextScreen;
import static com.jaltaren.loseweight.ui.activity.AccountTesting.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.ui.activity.setting.BindAccountPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class IdentifyCodeActivityTest {

    private IdentifyCodeActivity requestCode(String mode, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyCodeActivity.class)
                .putExtra("identify_code_type", mode);
        IdentifyCodeActivity activity = Robolectric.buildActivity(IdentifyCodeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_view_phone)).setText(phone);
        activity.findViewById(R.id.identify_next_button).performClick();
        return activity;
    }

    @Test
    public void eachModeSendsACodeAndOpensItsScreen() {
        TestSupport.server();
        String registered = AccountTesting.registered("secret1");
        // Each row holds four values: the mode extra, the phone, the code type the server must
        // have sent, and the screen that must open next. New phones are used for register (0) and
        // bind (2), and the registered phone for both password modes (1).
        Object[][] modes = {
                {"register_identify_code", AccountTesting.newPhone(), 0, RegisterActivity.class},
                {"forget_password_identify_code", registered, 1, ResetPasswordActivity.class},
                {"reset_password_identify_code", registered, 1, ResetPasswordActivity.class},
                {"bind_identify_code", AccountTesting.newPhone(), 2, BindAccountPhoneActivity.class},
        };
        for (Object[] mode : modes) {
            String phone = (String) mode[1];
            IdentifyCodeActivity activity = requestCode((String) mode[0], phone);
            // The screen finishes once the code is sent. The next started screen must be that
            // row's screen and must carry the phone as extra_phone.
            TestSupport.waitUntil(() -> activity.isFinishing());
            Intent next = nextStarted();
            assertEquals(((Class<?>) mode[3]).getName(), next.getComponent().getClassName());
            assertEquals(phone, next.getStringExtra("extra_phone"));
            assertNotNull(Accounts.sentCode(phone, (Integer) mode[2]));
        }
    }

    @Test
    public void registerModeRefusesARegisteredPhone() {
        TestSupport.server();
        String registered = AccountTesting.registered("secret1");
        IdentifyCodeActivity activity = requestCode("register_identify_code", registered);
        // The server refuses with 该手机号已注册, so no screen opens, this screen stays open and its next
        // button is enabled.
        TestSupport.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.identify_next_button).isEnabled());
    }
}
