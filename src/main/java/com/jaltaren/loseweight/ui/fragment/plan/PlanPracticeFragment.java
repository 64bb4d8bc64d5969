/*
 * Shows each plan stage as an expandable group of training entries under a pinned header that
 * mirrors the group at the top of the list. onAttach takes the PlanHost from the activity,
 * onViewCreated binds the views, and onActivityCreated turns each PlanEntity into a PracticeItem
 * for a PracticePlanAdapter and installs three listeners. Row taps, header taps and scrolling
 * share expandedGroup and visibleGroup, so either kind of tap opens or closes the same group. On
 * each scroll the header takes the top group's text, image and arrow, and is pushed up as the next
 * group's row approaches.
 */
package com.jaltaren.loseweight.ui.fragment.plan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetPlans;
import com.jaltaren.loseweight.ui.activity.adapter.PracticePlanAdapter;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanPracticeFragment extends BaseFragment {
    @Bind(R.id.header_diet_stage_title)
    TextView headerPracticeTitle;
    @Bind(R.id.header_diet_stage_describe)
    TextView headerPracticeDescribe;
    @Bind(R.id.header_right_arrow)
    ImageView headerArrow;
    @Bind(R.id.header_practice_stage_image)
    SimpleDraweeView headerImageView;
    @Bind(R.id.plan_practice_expandable_list)
    ExpandableListView expandableListView;
    /**
     * Header size in pixels, read lazily on scroll; a width of 0 means not yet read, and the
     * height limits how far the next group pushes the header.
     */
    private int headerHeight, headerWidth;//宽高
    /**
     * expandedGroup is the open group's index, or -1 once a tap has closed it; visibleGroup is the
     * group of the first visible row, set only in onScroll and used by the header click.
     */
    private int expandedGroup, visibleGroup;
    @Bind(R.id.view_header)
    RelativeLayout headerLayout;


    /**
     * One training stage copied from a PlanEntity, including its TrainEntity list; the adapter
     * receives these, and getPlanItem returns them for the header.
     */
    public class PracticeItem {
        String name;
        String icon;
        String trainDetail;
        List<GetPlans.PlanEntity.TrainEntity> train;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTrainDetail() {
            return trainDetail;
        }

        public void setTrainDetail(String trainDetail) {
            this.trainDetail = trainDetail;
        }

        public List<GetPlans.PlanEntity.TrainEntity> getTrain() {
            return train;
        }

        public void setTrain(List<GetPlans.PlanEntity.TrainEntity> train) {
            this.train = train;
        }


    }

    /**
     * Source of the plan data; set in onAttach and read in onActivityCreated.
     */
    private PlanHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement PlanHost, or this cast throws ClassCastException when the
        // fragment is attached.
        host = (PlanHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment returns a detached view for the fragment
        // manager to place in its container.
        return inflater.inflate(R.layout.fragment_my_plan_practice, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound fields are valid from here until onDestroyView unbinds them.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields so the fragment keeps no references to its destroyed view.
        ButterKnife.unbind(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Built outside the check, but it is filled and used only when the plan list is non-empty.
        List<PracticeItem> items = new ArrayList<>();
        GetPlans plans = host.getPlans();
        // With no plans or no stages nothing is wired up and the header gets no click handling.
        if (plans != null && plans.getPlan() != null && plans.getPlan().size() > 0) {
            List<GetPlans.PlanEntity> plan = plans.getPlan();
            if (plan != null) {
                // One item per stage in plan order, so index i of items matches plan.get(i).
                for (int i = 0; i < plan.size(); i++) {
                    PracticeItem item = new PracticeItem();
                    item.setIcon(plan.get(i).getIcon());
                    item.setName(plan.get(i).getName());
                    item.setTrainDetail(plan.get(i).getTrainDetail());
                    item.setTrain(plan.get(i).getTrain());
                    items.add(item);
                }
            }

            // Final so the anonymous scroll listener can look items up by group.
            final PracticePlanAdapter adapter = new PracticePlanAdapter(getContext(), items);
            expandableListView.setAdapter(adapter);
            //默认展开第一个
            expandableListView.expandGroup(0);
            // Group 0 exists because the plan list was checked to be non-empty; expandedGroup
            // matches it, so a first tap on group 0 closes it.
            expandedGroup = 0;


            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (groupPosition != expandedGroup) {
                        // After a close, expandedGroup is -1 and there is no group to collapse.
                        if (expandedGroup >= 0) {
                            expandableListView.collapseGroup(expandedGroup);
                        }

                        expandableListView.expandGroup(groupPosition);
                        expandableListView.smoothScrollToPositionFromTop(groupPosition, 0);
                        expandedGroup = groupPosition;

                    } else {
                        // Tapping the open group closes it, clears any push offset left on the
                        // header and records -1 for no open group.
                        expandableListView.collapseGroup(groupPosition);
                        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams());
                        params.topMargin = 0;
                        headerLayout.setLayoutParams(params);
                        expandedGroup = -1;
                    }
                    // Returning true consumes the click, so the list does not toggle the group on
                    // its own and only the bookkeeping above decides which group is open.
                    return true;
                }
            });

            // Listview Group scroll.
            expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 宽度仍为0时才获取头部宽高
                    if (headerWidth == 0) {
                        // The header has been laid out by the time a scroll is reported, so its
                        // real size is available here.
                        headerHeight = headerLayout.getHeight();
                        headerWidth = headerLayout.getWidth();
                    }

                    // The flat row index becomes a packed position, and its group is taken from
                    // that. With group 0 open and holding 2 children, rows 0 to 2 belong to group
                    // 0 and row 3 is group 1's header, so firstVisibleItem 2 gives visibleGroup 0.
                    visibleGroup = ExpandableListView.getPackedPositionGroup(expandableListView.getExpandableListPosition(firstVisibleItem));

                    // Group of the row just below the top one; in the example above,
                    // firstVisibleItem 2 gives 1, which means the next group is arriving.
                    int nextSectionPosition = ExpandableListView.getPackedPositionGroup(expandableListView.getExpandableListPosition(firstVisibleItem + 1));

                    // The first group gets the table-head artwork and every later group the plain
                    // body artwork.
                    if (visibleGroup == 0) {
                        headerLayout.setBackgroundResource(R.mipmap.plan_table_head);
                    } else {
                        headerLayout.setBackgroundResource(R.mipmap.plan_white_body);
                    }

                    // The header takes the name, detail and icon of the top group so it can stand
                    // in for that group's own row.
                    headerPracticeTitle.setText(adapter.getPlanItem(visibleGroup).getName());
                    headerPracticeDescribe.setText(adapter.getPlanItem(visibleGroup).getTrainDetail());
                    headerImageView.setImageURI(UriUtils.toUri(adapter.getPlanItem(visibleGroup).getIcon()));
                    // The bottom arrow shows that the top group is the open one; the left arrow
                    // shows that it is closed.
                    if (visibleGroup == expandedGroup) {
                        headerArrow.setImageResource(R.mipmap.plan_right_bottom_arrow);
                    } else {
                        headerArrow.setImageResource(R.mipmap.plan_right_left_arrow);
                    }
                    // At a group boundary the header moves up with the first visible row's bottom
                    // edge. With headerHeight 100 and that bottom at 70, topMargin becomes -30,
                    // lifting the header 30 pixels; once the bottom is 100 or more, the margin
                    // returns to 0.
                    if (nextSectionPosition == visibleGroup + 1) {
                        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams());
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int bottom = childView.getBottom();
                            if (bottom < headerHeight) {
                                float pushedDistance = bottom - headerHeight;
                                params.topMargin = (int) pushedDistance;
                                headerLayout.setLayoutParams(params);
                            } else {
                                // Only a nonzero margin is reset, so scrolling inside a group does
                                // not request a layout on every scroll event.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    headerLayout.setLayoutParams(params);
                                }
                            }
                        }

                    } else {
                        // No group boundary below the first row, so the header stays at its normal
                        // position.
                        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams());
                        params.topMargin = 0;
                        headerLayout.setLayoutParams(params);
                    }

                }
            });

            // Listview Header Click
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A header tap applies row-tap logic to visibleGroup: open it and close the
                    // previous one, or close it if it is already open.
                    if (visibleGroup != expandedGroup) {
                        // The arrow changes at once instead of waiting for the next onScroll to
                        // set it.
                        headerArrow.setImageResource(R.mipmap.plan_right_bottom_arrow);
                        // expandedGroup is -1 after a close, and then nothing needs collapsing.
                        if (expandedGroup >= 0) {
                            expandableListView.collapseGroup(expandedGroup);
                        }
                        expandableListView.expandGroup(visibleGroup);
                        expandableListView.smoothScrollToPositionFromTop(visibleGroup, 0);
                        expandedGroup = visibleGroup;
                    } else {
                        //没有打开的不用管，打开的那个需要变化一下。
                        headerArrow.setImageResource(R.mipmap.plan_right_left_arrow);
                        expandableListView.collapseGroup(visibleGroup);
                        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams());
                        params.topMargin = 0;
                        headerLayout.setLayoutParams(params);
                        expandedGroup = -1;
                    }

                }
            });
        }

    }

}
