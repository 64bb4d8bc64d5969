/*
 * Injects the diet record screen's energy labels, action label and meal list container by id, and
 * nulls them all on unbind.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class TodayDietRecordActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.TodayDietRecordActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up with findRequiredView, which fails the bind if its id is absent. It
     * is then cast to the field's type, so a view of the wrong class also fails here rather than
     * later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.today_target_energy, "field 'targetEnergyTextView'");
        target.targetEnergyTextView = finder.castView(view, R.id.today_target_energy, "field 'targetEnergyTextView'");
        view = finder.findRequiredView(source, R.id.today_energy, "field 'energyTextView'");
        target.energyTextView = finder.castView(view, R.id.today_energy, "field 'energyTextView'");
        view = finder.findRequiredView(source, R.id.today_energy_title, "field 'energyTitleTextView'");
        target.energyTitleTextView = finder.castView(view, R.id.today_energy_title, "field 'energyTitleTextView'");
        view = finder.findRequiredView(source, R.id.today_diet_the_rest_energy, "field 'restEnergyTextView'");
        target.restEnergyTextView = finder.castView(view, R.id.today_diet_the_rest_energy, "field 'restEnergyTextView'");
        // The action label is the TextView with id action_menu.
        view = finder.findRequiredView(source, R.id.action_menu, "field 'actionTextView'");
        target.actionTextView = finder.castView(view, R.id.action_menu, "field 'actionTextView'");
        view = finder.findRequiredView(source, R.id.today_diet_list_layout, "field 'todayDietListLayout'");
        // The list container must be a LinearLayout; meal rows are added to it later.
        target.todayDietListLayout = finder.castView(view, R.id.today_diet_list_layout, "field 'todayDietListLayout'");
    }

    /**
     * Clears every field set in bind, so the screen keeps no references to its views afterwards.
     */
    @Override
    public void unbind(T target) {
        target.targetEnergyTextView = null;
        target.energyTextView = null;
        target.energyTitleTextView = null;
        target.restEnergyTextView = null;
        target.actionTextView = null;
        target.todayDietListLayout = null;
    }
}
