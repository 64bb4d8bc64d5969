/*
 * Connects RegisterActivity's annotated view fields to the inflated layout and releases them
 * again. bind looks up each view by its layout ID in the given source, casts it to the field's
 * declared type and stores it on the target. unbind sets the same eight fields back to null. The
 * activity triggers binding right after setContentView, so every ID used here must exist in that
 * layout.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the ID is absent. A layout
    // that drops one of these views therefore breaks binding at startup instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.code_number, "field 'codeEditText'");
    target.codeEditText = finder.castView(view, R.id.code_number, "field 'codeEditText'");
    view = finder.findRequiredView(source, R.id.send_code_time, "field 'resendCodeTextView'");
    target.resendCodeTextView = finder.castView(view, R.id.send_code_time, "field 'resendCodeTextView'");
    view = finder.findRequiredView(source, R.id.register_password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.register_password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.register_password_eye, "field 'passwordEye'");
    target.passwordEye = finder.castView(view, R.id.register_password_eye, "field 'passwordEye'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickEditText'");
    target.nickEditText = finder.castView(view, R.id.nick_name, "field 'nickEditText'");
    view = finder.findRequiredView(source, R.id.register_complete_button, "field 'completeButton'");
    target.completeButton = finder.castView(view, R.id.register_complete_button, "field 'completeButton'");
    view = finder.findRequiredView(source, R.id.register_operate_layout, "field 'registerView'");
    // No cast is needed here because the field is declared as a plain View.
    target.registerView = view;
    view = finder.findRequiredView(source, R.id.register_user_face_avatar, "field 'userAvatar'");
    target.userAvatar = finder.castView(view, R.id.register_user_face_avatar, "field 'userAvatar'");
  }

  @Override public void unbind(T target) {
    target.codeEditText = null;
    target.resendCodeTextView = null;
    target.passwordEditText = null;
    target.passwordEye = null;
    target.nickEditText = null;
    target.completeButton = null;
    target.registerView = null;
    target.userAvatar = null;
  }
}
