/*
 * Copies the suggested-food container from the inflated layout into the fragment's field on bind,
 * and clears that field on unbind so the fragment keeps no reference to a torn-down view.
 */
package com.jaltaren.loseweight.ui.fragment.diet;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class DietSuggestFoodFragment$$ViewBinder<T extends DietSuggestFoodFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.diet_suggest_food_container, "field 'container'");
        target.container = finder.castView(view, R.id.diet_suggest_food_container, "field 'container'");
    }

    @Override
    public void unbind(T target) {
        target.container = null;
    }
}
