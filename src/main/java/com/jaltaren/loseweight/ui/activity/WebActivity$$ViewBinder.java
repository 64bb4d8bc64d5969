/*
 * Binds the five views WebActivity needs from its layout: the web view, the toolbar's back image,
 * title and the image used as share button, and the swipe refresh layout. Each lookup requires the
 * view to exist and casts it to the field's type; unbind sets all five fields back to null so the
 * activity holds no views afterwards.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.tool_bar_back_image, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.tool_bar_back_image, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.tool_bar_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.tool_bar_title, "field 'titleView'");
    // The shareButton field is filled from the toolbar's refresh id.
    view = finder.findRequiredView(source, R.id.tool_bar_refresh, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.tool_bar_refresh, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.web_swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.web_swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.backButton = null;
    target.titleView = null;
    target.shareButton = null;
    target.swipeRefreshLayout = null;
  }
}
