/*
 * Fills the phone-binding screen's view fields from its layout and clears them again. bind looks
 * up each view by id with findRequiredView and casts it to the field's type. The operate layout is
 * kept as a plain View without a cast. unbind nulls the same seven fields, so the activity no
 * longer holds its views afterwards.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class BindAccountPhoneActivity$$ViewBinder<T extends BindAccountPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is absent from the inflated layout, so a renamed or
    // removed id breaks binding rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.code_number, "field 'codeEditView'");
    target.codeEditView = finder.castView(view, R.id.code_number, "field 'codeEditView'");
    view = finder.findRequiredView(source, R.id.send_code_time, "field 'sendCodeTimeTextView'");
    target.sendCodeTimeTextView = finder.castView(view, R.id.send_code_time, "field 'sendCodeTimeTextView'");
    view = finder.findRequiredView(source, R.id.bind_password, "field 'passWordEditView'");
    target.passWordEditView = finder.castView(view, R.id.bind_password, "field 'passWordEditView'");
    view = finder.findRequiredView(source, R.id.bind_password_eye, "field 'passWordEye'");
    target.passWordEye = finder.castView(view, R.id.bind_password_eye, "field 'passWordEye'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickEditView'");
    target.nickEditView = finder.castView(view, R.id.nick_name, "field 'nickEditView'");
    view = finder.findRequiredView(source, R.id.next_button, "field 'nextButton'");
    target.nextButton = finder.castView(view, R.id.next_button, "field 'nextButton'");
    view = finder.findRequiredView(source, R.id.bind_account_operate_layout, "field 'BindLayout'");
    target.BindLayout = view;
  }

  /**
   * Must clear exactly the fields that bind sets; a field added to bind but not here stays
   * referenced.
   */
  @Override public void unbind(T target) {
    target.codeEditView = null;
    target.sendCodeTimeTextView = null;
    target.passWordEditView = null;
    target.passWordEye = null;
    target.nickEditView = null;
    target.nextButton = null;
    target.BindLayout = null;
  }
}
