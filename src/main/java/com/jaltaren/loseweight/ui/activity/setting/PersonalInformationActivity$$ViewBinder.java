/*
 * Connects PersonalInformationActivity's @Bind fields to views in its layout. bind looks up each
 * id in source through the finder and stores the cast view in the matching field; unbind sets the
 * same eight fields back to null. ButterKnife.bind in onCreate runs bind and ButterKnife.unbind in
 * onDestroy runs unbind, so the fields hold views only between those two calls.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;

public class PersonalInformationActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.setting.PersonalInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not in the layout. A
    // removed or renamed view is therefore reported at bind time instead of showing up later as a
    // null field.
    view = finder.findRequiredView(source, R.id.back_image, "field 'backImage'");
    target.backImage = finder.castView(view, R.id.back_image, "field 'backImage'");
    view = finder.findRequiredView(source, R.id.personal_avatar, "field 'userAvatarView'");
    target.userAvatarView = finder.castView(view, R.id.personal_avatar, "field 'userAvatarView'");
    view = finder.findRequiredView(source, R.id.personal_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.personal_name, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.personal_insist_day, "field 'dayView'");
    target.dayView = finder.castView(view, R.id.personal_insist_day, "field 'dayView'");
    view = finder.findRequiredView(source, R.id.personal_insist_minute, "field 'minuteView'");
    target.minuteView = finder.castView(view, R.id.personal_insist_minute, "field 'minuteView'");
    view = finder.findRequiredView(source, R.id.personal_burn_fat, "field 'fatView'");
    target.fatView = finder.castView(view, R.id.personal_burn_fat, "field 'fatView'");
    view = finder.findRequiredView(source, R.id.personal_swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.personal_swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.personal_check_in_record_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.personal_check_in_record_list, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here so the activity keeps no references to the views
    // after unbind.
    target.backImage = null;
    target.userAvatarView = null;
    target.userNameView = null;
    target.dayView = null;
    target.minuteView = null;
    target.fatView = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
