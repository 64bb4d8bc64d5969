/*
 * Shows the diet suggestion page: it inflates its layout and puts the suggestion title in the
 * header that the base loading activity provides.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

public class TodayDietSuggestActivity extends BaseLoadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_diet_suggest);
    }

    @Override
    protected void applyTitle(TextView headerLabel) {
        super.applyTitle(headerLabel);
        // Set after the base call, so this title replaces any text the base sets.
        headerLabel.setText(getString(R.string.today_diet_record_title_suggest));
    }
}
