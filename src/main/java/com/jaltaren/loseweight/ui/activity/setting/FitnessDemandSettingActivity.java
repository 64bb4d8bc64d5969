/*
 * Settings screen for fitness demand: it only inflates its layout and, through the base title
 * hook, sets the title to the fitness setting string.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseTitleActivity;

public class FitnessDemandSettingActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fitness_demand);
    }

    @Override
    protected void setTitleText(TextView titleView) {
        super.setTitleText(titleView);
        titleView.setText(R.string.str_setting_fitness);
    }
}
