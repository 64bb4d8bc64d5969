/*
 * Binds the views of the sport-about layout to the fields of a SportAboutFragment and clears them
 * again. bind looks up each id in the supplied source, casts it where the field is narrower than
 * View, and stores it in the matching field on the target. unbind sets every one of those fields
 * back to null, so bind must run before the fragment touches its views, and nothing may use them
 * after unbind.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

/**
 * Binder for SportAboutFragment or any subclass; it writes the fragment's package-visible fields
 * directly, so those fields cannot be private.
 */
public class SportAboutFragment$$ViewBinder<T extends SportAboutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup names the target field, so a failed lookup or
   * cast can report which field could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields typed as plain View take the found view as is; findRequiredView fails when the id is
    // absent, so every listed id must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.item_job_layout, "field 'jobLayout'");
    target.jobLayout = view;
    view = finder.findRequiredView(source, R.id.item_state_layout, "field 'stateLayout'");
    target.stateLayout = view;
    view = finder.findRequiredView(source, R.id.item_rest_state_layout, "field 'restLayout'");
    target.restLayout = view;
    view = finder.findRequiredView(source, R.id.item_job_content, "field 'jobContentLayout'");
    target.jobContentLayout = view;
    view = finder.findRequiredView(source, R.id.item_state_content, "field 'stateContentLayout'");
    target.stateContentLayout = view;
    view = finder.findRequiredView(source, R.id.item_rest_state_content, "field 'restContentLayout'");
    target.restContentLayout = view;
    view = finder.findRequiredView(source, R.id.item_job_content_layout, "field 'jobContent'");
    // Fields typed as LinearLayout, Button, TextView or ScrollView go through castView, which
    // reports the field description if the found view has another type.
    target.jobContent = finder.castView(view, R.id.item_job_content_layout, "field 'jobContent'");
    view = finder.findRequiredView(source, R.id.item_state_content_layout, "field 'stateContent'");
    target.stateContent = finder.castView(view, R.id.item_state_content_layout, "field 'stateContent'");
    view = finder.findRequiredView(source, R.id.item_rest_state_content_layout, "field 'restContent'");
    target.restContent = finder.castView(view, R.id.item_rest_state_content_layout, "field 'restContent'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextButton'");
    target.nextButton = finder.castView(view, R.id.next_step, "field 'nextButton'");
    view = finder.findRequiredView(source, R.id.fragment_content, "field 'fragmentContentView'");
    target.fragmentContentView = view;
    view = finder.findRequiredView(source, R.id.item_job_selection, "field 'jobSelectionTextView'");
    target.jobSelectionTextView = finder.castView(view, R.id.item_job_selection, "field 'jobSelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_state_selection, "field 'stateSelectionTextView'");
    target.stateSelectionTextView = finder.castView(view, R.id.item_state_selection, "field 'stateSelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_rest_state_selection, "field 'restSelectionTextView'");
    target.restSelectionTextView = finder.castView(view, R.id.item_rest_state_selection, "field 'restSelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_job_scroll_view, "field 'jobScrollView'");
    target.jobScrollView = finder.castView(view, R.id.item_job_scroll_view, "field 'jobScrollView'");
    view = finder.findRequiredView(source, R.id.item_state_scroll_view, "field 'stateScrollView'");
    target.stateScrollView = finder.castView(view, R.id.item_state_scroll_view, "field 'stateScrollView'");
    view = finder.findRequiredView(source, R.id.item_rest_state_scroll_view, "field 'restScrollView'");
    target.restScrollView = finder.castView(view, R.id.item_rest_state_scroll_view, "field 'restScrollView'");
    view = finder.findRequiredView(source, R.id.fragment_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.fragment_title, "field 'titleTextView'");
  }

  /**
   * Clears exactly the eighteen fields that bind assigns, so the fragment holds no view references
   * once its view is torn down.
   */
  @Override public void unbind(T target) {
    target.jobLayout = null;
    target.stateLayout = null;
    target.restLayout = null;
    target.jobContentLayout = null;
    target.stateContentLayout = null;
    target.restContentLayout = null;
    target.jobContent = null;
    target.stateContent = null;
    target.restContent = null;
    target.nextButton = null;
    target.fragmentContentView = null;
    target.jobSelectionTextView = null;
    target.stateSelectionTextView = null;
    target.restSelectionTextView = null;
    target.jobScrollView = null;
    target.stateScrollView = null;
    target.restScrollView = null;
    target.titleTextView = null;
  }
}
