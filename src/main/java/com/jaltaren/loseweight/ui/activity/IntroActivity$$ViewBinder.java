/*
 * Binds IntroActivity's three annotated fields to the views with matching ids. bind finds each
 * required view in the source and casts it to the field's type. unbind sets all three fields back
 * to null.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class IntroActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.IntroActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name identifies the target field if the lookup or cast fails.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn'");
    target.mLoginBtn = finder.castView(view, R.id.btn_login, "field 'mLoginBtn'");
    view = finder.findRequiredView(source, R.id.btn_registry, "field 'mRegistryBtn'");
    target.mRegistryBtn = finder.castView(view, R.id.btn_registry, "field 'mRegistryBtn'");
    view = finder.findRequiredView(source, R.id.tv_pass, "field 'mPassView'");
    target.mPassView = finder.castView(view, R.id.tv_pass, "field 'mPassView'");
  }

  @Override
  public void unbind(T target) {
    target.mLoginBtn = null;
    target.mRegistryBtn = null;
    target.mPassView = null;
  }
}
