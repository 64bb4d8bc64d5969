package com.jaltaren.loseweight.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.request.IdentifyRequest;
import com.jaltaren.loseweight.net.module.request.PostRegister;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import stub.Accounts;

/**
 * Accounts for the tests, made through the app's API on the stub server.
 */
final class AccountTesting {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);

    private AccountTesting() {
    }

    /**
     * A phone number that no account has yet.
     */
    static String newPhone() {
        return String.format("139%08d", NEXT.incrementAndGet());
    }

    /**
     * Asks the server for a code of this type and returns it, as the phone received it.
     */
    static String code(String phone, int type) {
        IdentifyRequest request = new IdentifyRequest();
        request.phone = phone;
        request.type = type;
        assertTrue(ApiClient.getInstance().sendCode(request).toBlocking().first().isSuccess());
        return Accounts.sentCode(phone, type);
    }

    static Response<?> register(String phone, String code, String password, String name) {
        PostRegister request = new PostRegister();
        request.phone = phone;
        request.vCode = code;
        request.pwd = password;
        request.name = name;
        return ApiClient.getInstance().register(request).toBlocking().first();
    }

    /**
     * A registered phone, with this password.
     */
    static String registered(String password) {
        String phone = newPhone();
        assertTrue(register(phone, code(phone, 0), password, "u" + phone.substring(3)).isSuccess());
        return phone;
    }

    /**
     * The next screen started since the last look, or null.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextScreen() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
