package com.jaltaren.loseweight.ui.activity.base;

/**
 * A titled screen of the main flows (data, plan, settings, food, chat list), whose loading dialog
 * stays until the load ends unless loadingCancelable is set.
 */
public class BaseLoadingActivity extends TitleBarActivity {

    /**
     * Whether the back key cancels the loading dialog (it does not by default).
     */
    protected boolean loadingCancelable;

    @Override
    protected boolean isLoadingCancelable() {
        return loadingCancelable;
    }
}
