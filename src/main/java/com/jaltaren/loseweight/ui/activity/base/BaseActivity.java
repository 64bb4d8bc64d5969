/*
 * Base for the app's activities. It shows toasts by text or string resource and keeps one loading
 * dialog for the activity's life, built on first use. It also reads intent extras with a default.
 * Subclasses decide through isLoadingCancelable whether back cancels the dialog; it is read on
 * every show.
 */
package com.jaltaren.loseweight.ui.activity.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Root of the app's screens: shows toasts and the loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first show and reused after, so repeated shows update one dialog rather than
     * stacking several.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onDestroy() {
        // Dismissed before teardown so a dialog still showing isn't left on a destroyed window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public Dialog showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        // Read on each show, so a subclass may change its answer between loads.
        loadingDialog.setCancelable(isLoadingCancelable());
        // Not shown on a finishing activity, but the dialog is still returned.
        if (!isFinishing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Whether the back key cancels the loading dialog.
     */
    protected boolean isLoadingCancelable() {
        return true;
    }

    /**
     * The intent extra under key, or def when the intent has none.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getExtra(String key, T def) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        // The cast is unchecked. An extra of a type other than T fails where the caller uses it,
        // not here.
        return value == null ? def : (T) value;
    }
}
