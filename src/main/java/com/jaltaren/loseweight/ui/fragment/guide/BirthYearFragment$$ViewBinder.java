/*
 * Wires the views of the birth-year guide screen into BirthYearFragment's fields. bind looks up
 * each required id in the inflated layout and, for fields typed as widgets, casts the found view
 * to that type. unbind sets every one of those ten fields back to null. The fragment's click and
 * picker listeners rely on these fields being filled before onActivityCreated runs.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.widget.NumberPickerView;

public class BirthYearFragment$$ViewBinder<T extends BirthYearFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing, and the quoted field name appears in
        // that error.
        view = finder.findRequiredView(source, R.id.gender_selector, "field 'genderSelectorView'");
        // Fields declared as plain View take the found view directly, without castView.
        target.genderSelectorView = view;
        view = finder.findRequiredView(source, R.id.gender_male, "field 'maleTextView'");
        target.maleTextView = finder.castView(view, R.id.gender_male, "field 'maleTextView'");
        view = finder.findRequiredView(source, R.id.gender_female, "field 'femaleTextView'");
        target.femaleTextView = finder.castView(view, R.id.gender_female, "field 'femaleTextView'");
        view = finder.findRequiredView(source, R.id.next_step, "field 'nextButton'");
        target.nextButton = finder.castView(view, R.id.next_step, "field 'nextButton'");
        view = finder.findRequiredView(source, R.id.item_birth_layout, "field 'birthLayout'");
        target.birthLayout = view;
        view = finder.findRequiredView(source, R.id.item_birth_selection, "field 'birthSelectionTextView'");
        target.birthSelectionTextView = finder.castView(view, R.id.item_birth_selection, "field 'birthSelectionTextView'");
        view = finder.findRequiredView(source, R.id.item_birth_content, "field 'birthContentLayout'");
        target.birthContentLayout = view;
        view = finder.findRequiredView(source, R.id.fragment_content, "field 'fragmentContentView'");
        target.fragmentContentView = view;
        view = finder.findRequiredView(source, R.id.birth_year_picker, "field 'pickerView'");
        // castView here yields the custom NumberPickerView, so the layout element at this id must
        // be of that type.
        target.pickerView = finder.castView(view, R.id.birth_year_picker, "field 'pickerView'");
        view = finder.findRequiredView(source, R.id.fragment_title, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.fragment_title, "field 'titleTextView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing all fields here matches the fragment's unbind in onDestroyView.
        target.genderSelectorView = null;
        target.maleTextView = null;
        target.femaleTextView = null;
        target.nextButton = null;
        target.birthLayout = null;
        target.birthSelectionTextView = null;
        target.birthContentLayout = null;
        target.fragmentContentView = null;
        target.pickerView = null;
        target.titleTextView = null;
    }
}
