/*
 * Wires the views of the shape-state fragment's layout into that fragment's fields through
 * ButterKnife. bind looks up each id under source, casts the view wherever the field is narrower
 * than View, and stores it on target. unbind clears the same 17 fields, so the fragment stops
 * holding views once its view is gone. The fragment calls bind after its view is inflated and
 * unbind when the view is destroyed, so the fields are non-null only between those two calls.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.widget.NumberPickerView;

/**
 * Typed to ShapeStateFragment or a subclass, because it writes package-visible fields declared
 * there.
 */
public class ShapeStateFragment$$ViewBinder<T extends com.jaltaren.loseweight.ui.fragment.guide.ShapeStateFragment>
    implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails when an id is absent under source, and the text passed with it names
   * the field in that error, so a layout lacking any of these ids stops binding at the first
   * missing one. castView converts the found view to the field's declared type, such as TextView,
   * SeekBar or NumberPickerView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_height_selection, "field 'heightSelectionTextView'");
    target.heightSelectionTextView = finder.castView(view, R.id.item_height_selection, "field 'heightSelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_weight_selection, "field 'weightSelectionTextView'");
    target.weightSelectionTextView = finder.castView(view, R.id.item_weight_selection, "field 'weightSelectionTextView'");
    view = finder.findRequiredView(source, R.id.item_shape_selection, "field 'shapeSelectionTextView'");
    target.shapeSelectionTextView = finder.castView(view, R.id.item_shape_selection, "field 'shapeSelectionTextView'");
    // Row and content fields are typed View, so the found view is stored directly with no cast.
    view = finder.findRequiredView(source, R.id.item_height_layout, "field 'heightLayout'");
    target.heightLayout = view;
    view = finder.findRequiredView(source, R.id.item_weight_layout, "field 'weightLayout'");
    target.weightLayout = view;
    view = finder.findRequiredView(source, R.id.item_shape_layout, "field 'shapeLayout'");
    target.shapeLayout = view;
    view = finder.findRequiredView(source, R.id.item_height_content, "field 'heightContentLayout'");
    target.heightContentLayout = view;
    view = finder.findRequiredView(source, R.id.item_weight_content, "field 'weightContentLayout'");
    target.weightContentLayout = view;
    view = finder.findRequiredView(source, R.id.item_shape_content, "field 'shapeContentLayout'");
    target.shapeContentLayout = view;
    view = finder.findRequiredView(source, R.id.fragment_content, "field 'fragmentContentView'");
    target.fragmentContentView = view;
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextButton'");
    target.nextButton = finder.castView(view, R.id.next_step, "field 'nextButton'");
    view = finder.findRequiredView(source, R.id.height_picker, "field 'heightPickerView'");
    target.heightPickerView = finder.castView(view, R.id.height_picker, "field 'heightPickerView'");
    view = finder.findRequiredView(source, R.id.weight_picker, "field 'weightPickerView'");
    target.weightPickerView = finder.castView(view, R.id.weight_picker, "field 'weightPickerView'");
    view = finder.findRequiredView(source, R.id.fragment_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.fragment_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.seek, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seek, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.item_shape_content_inside, "field 'shapeInsideContentLayout'");
    target.shapeInsideContentLayout = finder.castView(view, R.id.item_shape_content_inside, "field 'shapeInsideContentLayout'");
    view = finder.findRequiredView(source, R.id.shape_image, "field 'mShapeImageView'");
    target.mShapeImageView = finder.castView(view, R.id.shape_image, "field 'mShapeImageView'");
  }

  /**
   * Sets each field bound above back to null, one for one, so no view of a destroyed layout stays
   * reachable through target.
   */
  @Override public void unbind(T target) {
    target.heightSelectionTextView = null;
    target.weightSelectionTextView = null;
    target.shapeSelectionTextView = null;
    target.heightLayout = null;
    target.weightLayout = null;
    target.shapeLayout = null;
    target.heightContentLayout = null;
    target.weightContentLayout = null;
    target.shapeContentLayout = null;
    target.fragmentContentView = null;
    target.nextButton = null;
    target.heightPickerView = null;
    target.weightPickerView = null;
    target.titleTextView = null;
    target.seekBar = null;
    target.shapeInsideContentLayout = null;
    target.mShapeImageView = null;
  }
}
