/*
 * Shows the target settings screen: it inflates its layout and sets the toolbar title, with no
 * other behaviour here.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.ToolbarActivity;

/**
 * 目标设置界面
 */
public class BodyTargetSettingActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_body_target);
    }

    /**
     * Sets the toolbar title to the target-setting string after the base styling runs.
     */
    @Override
    protected void setToolbarTitle(TextView textView) {
        super.setToolbarTitle(textView);
        textView.setText(R.string.str_setting_target);
    }
}
