package com.jaltaren.loseweight.ui.activity.base;

import android.widget.TextView;

/**
 * A titled settings screen.
 */
public class BaseTitleActivity extends TitleBarActivity {

    @Override
    protected void applyTitle(TextView title) {
        setTitleText(title);
    }

    /**
     * Sets the title's text.
     */
    protected void setTitleText(TextView title) {
    }
}
