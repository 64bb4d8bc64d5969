/*
 * Checks the backend's account rules through ApiClient, against the stub server started before
 * each test. Each helper builds a request and blocks on the first response. refusal() asserts the
 * call failed and returns the server's error message.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.ui.activity.AccountTesting.code;
import static com.jaltaren.loseweight.ui.activity.AccountTesting.register;
import static com.jaltaren.loseweight.ui.activity.ResetPasswordActivityTest.logsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.request.IdentifyRequest;
import com.jaltaren.loseweight.net.module.request.PutPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/**
 * The account rules of the backend, through the app's API.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Fails the test if the response succeeded, then reads the message from the error body with
     * ApiClient.parseError.
     */
    private static String refusal(Response<?> response) {
        assertFalse(response.isSuccess());
        return ApiClient.parseError(response).getMessage();
    }

    private static Response<?> reset(String phone, String code, String password) {
        PutPassword request = new PutPassword();
        request.phone = phone;
        request.vCode = code;
        request.pwd = password;
        return ApiClient.getInstance().resetPassword(request).toBlocking().first();
    }

    private static Response<?> askCode(String phone, int type) {
        IdentifyRequest request = new IdentifyRequest();
        request.phone = phone;
        request.type = type;
        return ApiClient.getInstance().sendCode(request).toBlocking().first();
    }

    @Test
    public void aCodeServesOnceForItsPhoneAndType() {
        // A code fetched with type 0 serves registration and one with type 1 serves a reset. A
        // wrong code, a code of the other type and a code already used are each refused with the
        // same message.
        String phone = AccountTesting.newPhone();
        String registerCode = code(phone, 0);
        assertEquals("验证码错误", refusal(register(phone, "1" + registerCode, "secret1", null)));
        assertTrue(register(phone, registerCode, "secret1", null).isSuccess());

        String resetCode = code(phone, 1);
        assertEquals("验证码错误", refusal(reset(phone, registerCode, "secret2")));
        // The password stays unchanged after a refused reset, checked by trying to log in with the
        // new one.
        assertFalse("a failed reset keeps the password", logsIn(phone, "secret2"));
        assertTrue(reset(phone, resetCode, "secret2").isSuccess());
        assertEquals("验证码错误", refusal(reset(phone, resetCode, "secret3")));
    }

    @Test
    public void aPhoneOrNickNameServesOneAccount() {
        String phone = AccountTesting.registered("secret1");
        // Asking a type 2 code for a registered phone is refused, and asking a type 1 code for an
        // unknown phone is refused too.
        assertEquals("该手机号已注册", refusal(askCode(phone, 2)));
        assertEquals("该手机号未注册", refusal(askCode(AccountTesting.newPhone(), 1)));

        String other = AccountTesting.newPhone();
        // The nickname is u plus the first phone's digits from index 3 on, which the test expects
        // to be taken already by the account registered above.
        assertEquals("昵称已存在", refusal(register(other, code(other, 0), "secret1", "u" + phone.substring(3))));
    }
}
