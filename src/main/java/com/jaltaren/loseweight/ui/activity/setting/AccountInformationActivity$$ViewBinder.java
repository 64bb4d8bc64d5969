/*
 * Wires four views of AccountInformationActivity into its package-visible fields. bind looks each
 * view up by id in the given source through the finder and casts it to the field's type. unbind
 * nulls the same four fields.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class AccountInformationActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.setting.AccountInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a layout missing one of these ids fails here; the quoted field
    // name only labels that failure.
    View view;
    view = finder.findRequiredView(source, R.id.setting_nick_name, "field 'userNameTextView'");
    target.userNameTextView = finder.castView(view, R.id.setting_nick_name, "field 'userNameTextView'");
    view = finder.findRequiredView(source, R.id.sd_setting_avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.sd_setting_avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.setting_user_account, "field 'userAccountTextView'");
    target.userAccountTextView = finder.castView(view, R.id.setting_user_account, "field 'userAccountTextView'");
    view = finder.findRequiredView(source, R.id.tv_exit, "field 'exitApp'");
    target.exitApp = finder.castView(view, R.id.tv_exit, "field 'exitApp'");
  }

  @Override
  public void unbind(T target) {
    target.userNameTextView = null;
    target.avatarView = null;
    target.userAccountTextView = null;
    target.exitApp = null;
  }
}
