/*
 * Shows the about screen. onCreate puts the value from KeyboardUtils.getVersionName plus a fixed
 * suffix into the app_version text view, if the layout has one. applyTitle lets the base class
 * prepare the title view before setting its text.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.utils.KeyboardUtils;

public class AboutUsSettingActivity extends BaseLoadingActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView appVersion = (TextView) findViewById(R.id.app_version);
        if (appVersion != null) {
            appVersion.setText(KeyboardUtils.getVersionName(this) + "版本");
        }
    }

    @Override protected void applyTitle(TextView titleTextView) {
        super.applyTitle(titleTextView);
        titleTextView.setText(getString(R.string.str_setting_about_us));
    }
}
