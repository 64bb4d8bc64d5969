/*
 * Fills the three platform switch fields from the layout by id and casts each one to its field
 * type. unbind nulls them again. findRequiredView fails at once if an id is missing.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class BindSnsActivity$$ViewBinder<T extends BindSnsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_qq, "field 'mQQSwitch'");
    target.mQQSwitch = finder.castView(view, R.id.switch_qq, "field 'mQQSwitch'");
    view = finder.findRequiredView(source, R.id.switch_weibo, "field 'mSINASwitch'");
    target.mSINASwitch = finder.castView(view, R.id.switch_weibo, "field 'mSINASwitch'");
    view = finder.findRequiredView(source, R.id.switch_weixin, "field 'mWETCHATSwitch'");
    target.mWETCHATSwitch = finder.castView(view, R.id.switch_weixin, "field 'mWETCHATSwitch'");
  }

  /**
   * Clears the same three fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.mQQSwitch = null;
    target.mSINASwitch = null;
    target.mWETCHATSwitch = null;
  }
}
