/*
 * Connects ModifyPlanActivity's seven view fields to its layout by id and clears them again in
 * unbind. Fields typed as widgets, such as the LinearLayout, Button and TextViews, go through
 * castView to their field type. The divider views and the placeholder row are plain View fields
 * and are assigned directly. Each lookup passes the field name as a description for reporting a
 * required view that is not found.
 */
package com.jaltaren.loseweight.ui.activity;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class ModifyPlanActivity$$ViewBinder<T extends ModifyPlanActivity>
implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.contentLayout = finder.castView(finder.findRequiredView(source, R.id.modify_plan_content_layout, "field 'contentLayout'"), R.id.modify_plan_content_layout, "field 'contentLayout'");
        target.modifyButton = finder.castView(finder.findRequiredView(source, R.id.modify_plan_button, "field 'modifyButton'"), R.id.modify_plan_button, "field 'modifyButton'");
        target.firstPracticeView = finder.findRequiredView(source, R.id.first_practice_layout, "field 'firstPracticeView'");
        target.practiceTypeTitle = finder.castView(finder.findRequiredView(source, R.id.practice_type_title, "field 'practiceTypeTitle'"), R.id.practice_type_title, "field 'practiceTypeTitle'");
        target.dividerLine = finder.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
        target.shortDividerLine = finder.findRequiredView(source, R.id.divider_line_short, "field 'shortDividerLine'");
        target.resetButton = finder.castView(finder.findRequiredView(source, R.id.reset_plan_button, "field 'resetButton'"), R.id.reset_plan_button, "field 'resetButton'");
    }

    /**
     * Nulls every bound field so the activity stops holding references to its views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.contentLayout = null;
        target.modifyButton = null;
        target.firstPracticeView = null;
        target.practiceTypeTitle = null;
        target.dividerLine = null;
        target.shortDividerLine = null;
        target.resetButton = null;
    }
}
