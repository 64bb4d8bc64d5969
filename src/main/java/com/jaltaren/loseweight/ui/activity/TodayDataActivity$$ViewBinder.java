/*
 * Injects the two tab title TextViews of the day-data screen by id and nulls them on unbind.
 * findRequiredView fails the bind if either id is missing from the layout.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class TodayDataActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.TodayDataActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.data_today_practice_title, "field 'practiceTextView'");
        target.practiceTextView = finder.castView(view, R.id.data_today_practice_title, "field 'practiceTextView'");
        view = finder.findRequiredView(source, R.id.data_today_diet_title, "field 'dietTextView'");
        target.dietTextView = finder.castView(view, R.id.data_today_diet_title, "field 'dietTextView'");
    }

    /**
     * Clearing both fields stops the binder's target from holding views after the screen is torn
     * down.
     */
    @Override
    public void unbind(T target) {
        target.practiceTextView = null;
        target.dietTextView = null;
    }
}
