/*
 * Connects ModifyPlanActivity's seven view fields to its layout by id and clears them again in
 * unbind. Fields typed as widgets, such as the LinearLayout, Button and TextViews, go through
 * castView to their field type. The divider views and the placeholder row are plain View fields
 * and are assigned directly. Each lookup passes the field name as a description for reporting a
 * required view that is not found.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class ModifyPlanActivity$$ViewBinder<T extends ModifyPlanActivity>
implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object object) {
        t.contentLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(object, R.id.modify_plan_content_layout, "field 'contentLayout'"), R.id.modify_plan_content_layout, "field 'contentLayout'");
        t.modifyButton = (Button)finder.castView((View)finder.findRequiredView(object, R.id.modify_plan_button, "field 'modifyButton'"), R.id.modify_plan_button, "field 'modifyButton'");
        t.firstPracticeView = (View)finder.findRequiredView(object, R.id.first_practice_layout, "field 'firstPracticeView'");
        t.practiceTypeTitle = (TextView)finder.castView((View)finder.findRequiredView(object, R.id.practice_type_title, "field 'practiceTypeTitle'"), R.id.practice_type_title, "field 'practiceTypeTitle'");
        t.dividerLine = (View)finder.findRequiredView(object, R.id.divider_line, "field 'dividerLine'");
        t.shortDividerLine = (View)finder.findRequiredView(object, R.id.divider_line_short, "field 'shortDividerLine'");
        t.resetButton = (TextView)finder.castView((View)finder.findRequiredView(object, R.id.reset_plan_button, "field 'resetButton'"), R.id.reset_plan_button, "field 'resetButton'");
    }

    /**
     * Nulls every bound field so the activity stops holding references to its views after
     * unbinding.
     */
    @Override
    public void unbind(T t) {
        t.contentLayout = null;
        t.modifyButton = null;
        t.firstPracticeView = null;
        t.practiceTypeTitle = null;
        t.dividerLine = null;
        t.shortDividerLine = null;
        t.resetButton = null;
    }
}
