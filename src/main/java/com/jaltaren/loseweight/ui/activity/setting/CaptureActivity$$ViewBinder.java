/*
 * Fills the capture screen's back button, picker text and barcode view fields from the layout by
 * id, casting each to its field type. unbind nulls all three again, so the activity drops its
 * references to the views.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar_back_image, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.tool_bar_back_image, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.tool_bar_capture, "field 'captureTextView'");
    target.captureTextView = finder.castView(view, R.id.tool_bar_capture, "field 'captureTextView'");
    view = finder.findRequiredView(source, R.id.viewfinder_view, "field 'barcodeScannerView'");
    target.barcodeScannerView = finder.castView(view, R.id.viewfinder_view, "field 'barcodeScannerView'");
  }

  /**
   * Clears the same three fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.backButton = null;
    target.captureTextView = null;
    target.barcodeScannerView = null;
  }
}
