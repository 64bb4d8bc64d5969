/*
 * Fills PersonalFragment's view fields from its layout and clears them again. bind finds each view
 * by id in source. Four views are cast to their declared widget types, while the period row and
 * the coach notice are assigned as plain View with no cast.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.rey.material.widget.Switch;

public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes the finder fail at bind time with the quoted field text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toggle_button, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.toggle_button, "field 'toggleButton'");
    view = finder.findRequiredView(source, R.id.sd_setting_avatar, "field 'userAvatarView'");
    target.userAvatarView = finder.castView(view, R.id.sd_setting_avatar, "field 'userAvatarView'");
    view = finder.findRequiredView(source, R.id.tv_setting_user_name, "field 'userNameTextView'");
    target.userNameTextView = finder.castView(view, R.id.tv_setting_user_name, "field 'userNameTextView'");
    view = finder.findRequiredView(source, R.id.tv_setting_account, "field 'userPhoneTextView'");
    target.userPhoneTextView = finder.castView(view, R.id.tv_setting_account, "field 'userPhoneTextView'");
    view = finder.findRequiredView(source, R.id.personal_period_layout, "field 'periodLayout'");
    target.periodLayout = view;
    view = finder.findRequiredView(source, R.id.coach_notice, "field 'coachNoticeView'");
    target.coachNoticeView = view;
  }

  /**
   * Sets all six fields back to null, matching bind one for one.
   */
  @Override public void unbind(T target) {
    target.toggleButton = null;
    target.userAvatarView = null;
    target.userNameTextView = null;
    target.userPhoneTextView = null;
    target.periodLayout = null;
    target.coachNoticeView = null;
  }
}
