/*
 * Connects the guide fragment's fields to the views of its inflated layout and clears them again.
 * bind looks up each view by resource id through the Finder, and castView turns it into the
 * field's declared type where that type is narrower than View. unbind sets the same eighteen
 * fields back to null, so the fragment must not touch them between unbind and the next bind.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

/**
 * The type parameter lets this binder fill any subclass of the fragment, since it only writes
 * fields declared on FitnessDemandFragment.
 */
public class FitnessDemandFragment$$ViewBinder<T extends FitnessDemandFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view the fragment passes in; every lookup searches inside it. The finder
   * fails for any id it cannot find, so the layout must contain all eighteen views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used only to name the field in the error raised when the
    // view is missing.
    view = finder.findRequiredView(source, R.id.item_target_layout, "field 'targetLayout'");
    target.targetLayout = view;
    view = finder.findRequiredView(source, R.id.item_intensity_layout, "field 'intensityLayout'");
    target.intensityLayout = view;
    view = finder.findRequiredView(source, R.id.item_body_layout, "field 'bodyLayout'");
    target.bodyLayout = view;
    view = finder.findRequiredView(source, R.id.item_target_content, "field 'targetContentLayout'");
    target.targetContentLayout = view;
    view = finder.findRequiredView(source, R.id.item_intensity_content, "field 'intensityContentLayout'");
    target.intensityContentLayout = view;
    view = finder.findRequiredView(source, R.id.item_body_content, "field 'bodyContentLayout'");
    target.bodyContentLayout = view;
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextButton'");
    // Views kept as plain View are assigned directly; this one and the fields below have narrower
    // types, so castView converts them under the same id and description.
    target.nextButton = finder.castView(view, R.id.next_step, "field 'nextButton'");
    view = finder.findRequiredView(source, R.id.fragment_content, "field 'fragmentContentView'");
    target.fragmentContentView = view;
    view = finder.findRequiredView(source, R.id.item_target_content_layout, "field 'targetContent'");
    target.targetContent = finder.castView(view, R.id.item_target_content_layout, "field 'targetContent'");
    view = finder.findRequiredView(source, R.id.item_intensity_content_layout, "field 'intensityContent'");
    target.intensityContent = finder.castView(view, R.id.item_intensity_content_layout, "field 'intensityContent'");
    view = finder.findRequiredView(source, R.id.item_body_content_layout, "field 'bodyContent'");
    target.bodyContent = finder.castView(view, R.id.item_body_content_layout, "field 'bodyContent'");
    view = finder.findRequiredView(source, R.id.item_target_selection, "field 'targetSelectionTextView'");
    target.targetSelectionTextView = finder.castView(view, R.id.item_target_selection, "field 'targetSelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_intensity_selection, "field 'intensitySelectionTextView'");
    target.intensitySelectionTextView = finder.castView(view, R.id.item_intensity_selection, "field 'intensitySelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_body_selection, "field 'bodySelectionTextView'");
    target.bodySelectionTextView = finder.castView(view, R.id.item_body_selection, "field 'bodySelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_target_scroll_view, "field 'targetScrollView'");
    target.targetScrollView = finder.castView(view, R.id.item_target_scroll_view, "field 'targetScrollView'");
    view = finder.findRequiredView(source, R.id.item_intensity_scroll_view, "field 'intensityScrollView'");
    target.intensityScrollView = finder.castView(view, R.id.item_intensity_scroll_view, "field 'intensityScrollView'");
    view = finder.findRequiredView(source, R.id.item_body_scroll_view, "field 'bodyScrollView'");
    target.bodyScrollView = finder.castView(view, R.id.item_body_scroll_view, "field 'bodyScrollView'");
    view = finder.findRequiredView(source, R.id.fragment_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.fragment_title, "field 'titleTextView'");
  }

  /**
   * Nulls every field bind set, in the same order, so the fragment keeps no references to the
   * destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.targetLayout = null;
    target.intensityLayout = null;
    target.bodyLayout = null;
    target.targetContentLayout = null;
    target.intensityContentLayout = null;
    target.bodyContentLayout = null;
    target.nextButton = null;
    target.fragmentContentView = null;
    target.targetContent = null;
    target.intensityContent = null;
    target.bodyContent = null;
    target.targetSelectionTextView = null;
    target.intensitySelectionTextView = null;
    target.bodySelectionTextView = null;
    target.targetScrollView = null;
    target.intensityScrollView = null;
    target.bodyScrollView = null;
    target.titleTextView = null;
  }
}
