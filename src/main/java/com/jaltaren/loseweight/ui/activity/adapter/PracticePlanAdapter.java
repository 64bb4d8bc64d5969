/*
 * Backs an ExpandableListView of plan stages. Each group is a practice item (name, train detail,
 * icon), and its children are that item's train entries (name and detail). The two getView methods
 * pass plain strings to the static bindStage and bindChild helpers. These reuse a convertView when
 * one is given, else inflate a new row. Ids are bare positions and children can't be selected. The
 * item list is the caller's and is read by position on every call.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetPlans;
import com.jaltaren.loseweight.ui.fragment.plan.PlanPracticeFragment;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.List;

/**
 * The plan's stages, each opening onto its practice.
 */
public class PracticePlanAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<PlanPracticeFragment.PracticeItem> items;

    public PracticePlanAdapter(Context context, List<PlanPracticeFragment.PracticeItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The same object getGroup returns, but typed, for callers that need the stage itself.
     */
    public PlanPracticeFragment.PracticeItem getPlanItem(int position) {
        return items.get(position);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A stage with no train list counts as having no children, so it expands to nothing.
        List<GetPlans.PlanEntity.TrainEntity> train = items.get(groupPosition).getTrain();
        return train == null ? 0 : train.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getTrain().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, hence hasStableIds is false. An id names a slot, not a stage, and
        // shifts when the list changes.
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
        PlanPracticeFragment.PracticeItem item = items.get(groupPosition);
        // The group position is passed on so the first stage can get the table-head background.
        return bindStage(context, groupPosition, isExpanded, convertView, parent,
                item.getName(), item.getTrainDetail(), item.getIcon());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GetPlans.PlanEntity.TrainEntity train = items.get(groupPosition).getTrain().get(childPosition);
        return bindChild(context, convertView, parent, train.getName(), train.getDetail());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * A stage's row: the first stage heads the table, an open stage's arrow points down.
     */
    static View bindStage(Context context, int position, boolean expanded, View view, ViewGroup parent,
                          String name, String detail, String icon) {
        // A null view means none is free to reuse, so a row is inflated. Otherwise every field of
        // the old row is overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plan_stage, parent, false);
        }
        // Set on every bind, not only on inflate, because a recycled view may have been the head
        // row. For example, a view drawn at position 0 and reused at position 3 must switch to the
        // white body.
        view.setBackgroundResource(position == 0 ? R.mipmap.plan_table_head : R.mipmap.plan_white_body);
        ((TextView) view.findViewById(R.id.plan_stage_title)).setText(name);
        ((TextView) view.findViewById(R.id.plan_stage_describe)).setText(detail);
        ((SimpleDraweeView) view.findViewById(R.id.plan_stage_image)).setImageURI(UriUtils.toUri(icon));
        ((ImageView) view.findViewById(R.id.plan_stage_arrow)).setImageResource(
                expanded ? R.mipmap.plan_right_bottom_arrow : R.mipmap.plan_right_left_arrow);
        return view;
    }

    /**
     * A row under a stage: a name and, when there is one, its detail.
     */
    static View bindChild(Context context, View view, ViewGroup parent, String name, String detail) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plan_child, parent, false);
        }
        ((TextView) view.findViewById(R.id.plan_child_name)).setText(name);
        // The detail view is hidden rather than left blank when detail is null. Visibility is set
        // on each bind, since a recycled row may have hidden it before.
        TextView detailView = (TextView) view.findViewById(R.id.plan_child_detail);
        detailView.setText(detail);
        detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        return view;
    }
}
