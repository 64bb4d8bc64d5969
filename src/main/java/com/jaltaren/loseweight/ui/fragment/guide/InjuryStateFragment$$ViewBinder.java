/*
 * Connects an InjuryStateFragment instance to the views of an inflated layout and later releases
 * them. bind resolves each resource id in source through the finder and assigns the result to the
 * matching field, casting it where the field type is narrower than View. unbind clears the same
 * thirteen fields. The fragment calls bind once its view exists and unbind when that view is
 * destroyed, so the fields are only usable between those two calls.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class InjuryStateFragment$$ViewBinder<T extends InjuryStateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.viceLayout = finder.findRequiredView(source, R.id.item_vice_layout, "field 'viceLayout'");
    target.injuryLayout = finder.findRequiredView(source, R.id.item_injury_layout, "field 'injuryLayout'");
    target.viceContentLayout = finder.findRequiredView(source, R.id.item_vice_content, "field 'viceContentLayout'");
    target.injuryContentLayout = finder.findRequiredView(source, R.id.item_injury_content, "field 'injuryContentLayout'");
    target.nextButton = finder.castView(finder.findRequiredView(source, R.id.next_step, "field 'nextButton'"), R.id.next_step, "field 'nextButton'");
    target.fragmentContentView = finder.findRequiredView(source, R.id.fragment_content, "field 'fragmentContentView'");
    target.viceContent = finder.castView(finder.findRequiredView(source, R.id.item_vice_content_layout, "field 'viceContent'"), R.id.item_vice_content_layout, "field 'viceContent'");
    target.injuryContent = finder.castView(finder.findRequiredView(source, R.id.item_injury_content_layout, "field 'injuryContent'"), R.id.item_injury_content_layout, "field 'injuryContent'");
    target.viceSelectionTextView = finder.castView(finder.findRequiredView(source, R.id.item_vice_selection, "field 'viceSelectionTextView'"), R.id.item_vice_selection, "field 'viceSelectionTextView'");
    target.injurySelectionTextView = finder.castView(finder.findRequiredView(source, R.id.item_injury_selection, "field 'injurySelectionTextView'"), R.id.item_injury_selection, "field 'injurySelectionTextView'");
    target.viceScrollView = finder.castView(finder.findRequiredView(source, R.id.item_vice_scroll_view, "field 'viceScrollView'"), R.id.item_vice_scroll_view, "field 'viceScrollView'");
    target.injuryScrollView = finder.castView(finder.findRequiredView(source, R.id.item_injury_scroll_view, "field 'injuryScrollView'"), R.id.item_injury_scroll_view, "field 'injuryScrollView'");
    target.titleTextView = finder.castView(finder.findRequiredView(source, R.id.fragment_title, "field 'titleTextView'"), R.id.fragment_title, "field 'titleTextView'");
  }

  @Override
  public void unbind(T target) {
    target.viceLayout = null;
    target.injuryLayout = null;
    target.viceContentLayout = null;
    target.injuryContentLayout = null;
    target.nextButton = null;
    target.fragmentContentView = null;
    target.viceContent = null;
    target.injuryContent = null;
    target.viceSelectionTextView = null;
    target.injurySelectionTextView = null;
    target.viceScrollView = null;
    target.injuryScrollView = null;
    target.titleTextView = null;
  }
}
