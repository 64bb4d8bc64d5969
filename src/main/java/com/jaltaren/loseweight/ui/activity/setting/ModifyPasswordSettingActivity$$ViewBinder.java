/*
 * Connects ModifyPasswordSettingActivity's three password fields and their three eye icons to the
 * layout. bind resolves each id in the source and casts the view into the matching field, and
 * unbind clears the same six fields.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class ModifyPasswordSettingActivity$$ViewBinder<T extends ModifyPasswordSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails binding with the quoted field name in the
   * message; the cast likewise names the field when the view has a different type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_password, "field 'oldPasswordEditView'");
    target.oldPasswordEditView = finder.castView(view, R.id.old_password, "field 'oldPasswordEditView'");
    view = finder.findRequiredView(source, R.id.old_password_eye, "field 'oldPasswordImageView'");
    target.oldPasswordImageView = finder.castView(view, R.id.old_password_eye, "field 'oldPasswordImageView'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPasswordEditView'");
    target.newPasswordEditView = finder.castView(view, R.id.new_password, "field 'newPasswordEditView'");
    view = finder.findRequiredView(source, R.id.new_password_eye, "field 'newPasswordImageView'");
    target.newPasswordImageView = finder.castView(view, R.id.new_password_eye, "field 'newPasswordImageView'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPasswordEditView'");
    target.confirmPasswordEditView = finder.castView(view, R.id.confirm_password, "field 'confirmPasswordEditView'");
    view = finder.findRequiredView(source, R.id.confirm_password_eye, "field 'confirmPasswordImageView'");
    target.confirmPasswordImageView = finder.castView(view, R.id.confirm_password_eye, "field 'confirmPasswordImageView'");
  }

  /**
   * Nulling the fields releases the activity's references to its views once it calls unbind.
   */
  @Override public void unbind(T target) {
    target.oldPasswordEditView = null;
    target.oldPasswordImageView = null;
    target.newPasswordEditView = null;
    target.newPasswordImageView = null;
    target.confirmPasswordEditView = null;
    target.confirmPasswordImageView = null;
  }
}
