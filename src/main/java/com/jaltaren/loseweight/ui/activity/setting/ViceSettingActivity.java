/*
 * Shows the secondary settings screen: onCreate sets the activity_setting_vice layout, and
 * applyTitle sets the base toolbar title to str_setting_vice.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

/**
 * 副设置页面
 */
public class ViceSettingActivity extends BaseLoadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_vice);
    }

    @Override
    protected void applyTitle(TextView title) {
        super.applyTitle(title);
        title.setText(R.string.str_setting_vice);
    }

}
