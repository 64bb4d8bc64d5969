/*
 * Binds five views from the settings layout into SettingsActivity's fields: the period switch,
 * avatar, name, account label and the layout around the switch. No click listeners are set here.
 * unbind sets all five fields to null; SettingsActivity.onDestroy triggers it through
 * ButterKnife.unbind.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toggle_button, "field 'toggleButton'");
        target.toggleButton = finder.castView(view, R.id.toggle_button, "field 'toggleButton'");
        view = finder.findRequiredView(source, R.id.sd_setting_avatar, "field 'userAvatarView'");
        target.userAvatarView = finder.castView(view, R.id.sd_setting_avatar, "field 'userAvatarView'");
        view = finder.findRequiredView(source, R.id.tv_setting_user_name, "field 'userNameTextView'");
        target.userNameTextView = finder.castView(view, R.id.tv_setting_user_name, "field 'userNameTextView'");
        view = finder.findRequiredView(source, R.id.tv_setting_account, "field 'userPhoneTextView'");
        target.userPhoneTextView = finder.castView(view, R.id.tv_setting_account, "field 'userPhoneTextView'");
        // The layout is stored as a plain View, so it needs no castView.
        view = finder.findRequiredView(source, R.id.toggle_button_layout, "field 'toggleButtonLayout'");
        target.toggleButtonLayout = view;
    }

    @Override
    public void unbind(T target) {
        target.toggleButton = null;
        target.userAvatarView = null;
        target.userNameTextView = null;
        target.userPhoneTextView = null;
        target.toggleButtonLayout = null;
    }
}
