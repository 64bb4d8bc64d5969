/*
 * Connects ResetPasswordActivity's nine annotated view fields to its inflated layout. bind finds
 * each required view by ID in the source, casts it to the field's type and stores it on the
 * target. unbind sets all nine back to null. The quoted field names only label the error raised
 * when a view is missing or has the wrong type. Binding runs right after setContentView in the
 * activity, so each ID must exist in that layout.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The phone label is bound like the input fields, although the activity only writes text into
    // it.
    view = finder.findRequiredView(source, R.id.user_phone_number, "field 'userPhoneTextView'");
    target.userPhoneTextView = finder.castView(view, R.id.user_phone_number, "field 'userPhoneTextView'");
    view = finder.findRequiredView(source, R.id.code_number, "field 'codeEditText'");
    target.codeEditText = finder.castView(view, R.id.code_number, "field 'codeEditText'");
    view = finder.findRequiredView(source, R.id.send_code_time, "field 'resendCodeTextView'");
    target.resendCodeTextView = finder.castView(view, R.id.send_code_time, "field 'resendCodeTextView'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPwdEditText'");
    target.newPwdEditText = finder.castView(view, R.id.new_password, "field 'newPwdEditText'");
    view = finder.findRequiredView(source, R.id.new_password_eye, "field 'newPwdImageView'");
    target.newPwdImageView = finder.castView(view, R.id.new_password_eye, "field 'newPwdImageView'");
    view = finder.findRequiredView(source, R.id.new_password_confirm, "field 'newPwdConfirmEditText'");
    target.newPwdConfirmEditText = finder.castView(view, R.id.new_password_confirm, "field 'newPwdConfirmEditText'");
    view = finder.findRequiredView(source, R.id.new_password_confirm_eye, "field 'newPwdConfirmImageView'");
    target.newPwdConfirmImageView = finder.castView(view, R.id.new_password_confirm_eye, "field 'newPwdConfirmImageView'");
    view = finder.findRequiredView(source, R.id.reset_password_complete_button, "field 'completeButton'");
    target.completeButton = finder.castView(view, R.id.reset_password_complete_button, "field 'completeButton'");
    view = finder.findRequiredView(source, R.id.reset_password_operate_layout, "field 'resetPasswordView'");
    // resetPasswordView is kept as a plain View, since the activity only reads its height and
    // changes its top margin.
    target.resetPasswordView = view;
  }

  @Override public void unbind(T target) {
    // Clearing each reference lets the views be released after unbinding; the fields must not be
    // used after this call.
    target.userPhoneTextView = null;
    target.codeEditText = null;
    target.resendCodeTextView = null;
    target.newPwdEditText = null;
    target.newPwdImageView = null;
    target.newPwdConfirmEditText = null;
    target.newPwdConfirmImageView = null;
    target.completeButton = null;
    target.resetPasswordView = null;
  }
}
