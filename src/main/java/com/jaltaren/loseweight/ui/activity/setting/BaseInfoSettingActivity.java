/*
 * Shows the basic info settings screen. onCreate only inflates its layout, and applyTitle lets the
 * base class prepare the title view before setting it from a string resource.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

public class BaseInfoSettingActivity extends BaseLoadingActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_base_info);
    }

    @Override protected void applyTitle(TextView titleTextView) {
        super.applyTitle(titleTextView);
        titleTextView.setText(R.string.str_setting_base_info);
    }
}
