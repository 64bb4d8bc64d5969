/*
 * Binds and releases the six view fields of a CoachFragment. bind finds each view in source by its
 * resource id through the finder, which reports the quoted field name if the view is required but
 * missing, and casts it to the field's type. unbind sets the same six fields back to null.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class CoachFragment$$ViewBinder<T extends CoachFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.conversation_swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.conversation_swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.conversation_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.conversation_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.notice_title, "field 'noticeView'");
    target.noticeView = finder.castView(view, R.id.notice_title, "field 'noticeView'");
    view = finder.findRequiredView(source, R.id.banner_layout, "field 'bannerLayout'");
    // bannerLayout is declared as a plain View, so the found view is assigned with no cast.
    target.bannerLayout = view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.banner_close, "field 'closeBannerButton'");
    target.closeBannerButton = finder.castView(view, R.id.banner_close, "field 'closeBannerButton'");
  }

  /**
   * Must clear exactly the fields that bind sets, so that no field keeps a view after the view is
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noticeView = null;
    target.bannerLayout = null;
    target.banner = null;
    target.closeBannerButton = null;
  }
}
