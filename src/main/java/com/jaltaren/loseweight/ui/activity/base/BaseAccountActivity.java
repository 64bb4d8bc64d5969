package com.jaltaren.loseweight.ui.activity.base;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * A titled account screen (log in, code, register, reset password), with the input rules they
 * share.
 */
public class BaseAccountActivity extends TitleBarActivity {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    @Override
    protected void applyTitle(TextView title) {
        applyTitleStyle(title);
    }

    /**
     * Sets up the title's text and style.
     */
    protected void applyTitleStyle(TextView title) {
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 6 to 16 characters, no spaces.
     */
    public boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16
                && !password.contains(" ");
    }

    /**
     * 1 to 12 characters, not blank.
     */
    public boolean isNickNameValid(String nickName) {
        return nickName != null && nickName.trim().length() > 0 && nickName.length() <= 12;
    }
}
