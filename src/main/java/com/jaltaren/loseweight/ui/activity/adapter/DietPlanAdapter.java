/*
 * Feeds an expandable list in which each diet item is a group and the strings from its getFood
 * list are that group's children. Group and child views are built by the static bindStage and
 * bindChild helpers on PracticePlanAdapter, with this adapter only picking the data for each
 * position. Children cannot be selected.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.jaltaren.loseweight.ui.fragment.plan.PlanDietFragment;

import java.util.List;

/**
 * The plan's stages, each opening onto its food.
 */
public class DietPlanAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<PlanDietFragment.DietItem> items;

    public DietPlanAdapter(Context context, List<PlanDietFragment.DietItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the group's item typed, where getGroup returns it as Object.
     */
    public PlanDietFragment.DietItem getPlanItem(int position) {
        return items.get(position);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> food = items.get(groupPosition).getFood();
        // A null food list counts as no children, so such a stage shows no rows when opened.
        return food == null ? 0 : food.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getFood().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PlanDietFragment.DietItem item = items.get(groupPosition);
        return PracticePlanAdapter.bindStage(context, groupPosition, isExpanded, convertView, parent,
                item.getName(), item.getTrainDetail(), item.getIcon());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Like getChild, this reads getFood without a null check; the list asks for a child only
        // when getChildrenCount returned a positive count.
        return PracticePlanAdapter.bindChild(context, convertView, parent,
                items.get(groupPosition).getFood().get(childPosition), null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
