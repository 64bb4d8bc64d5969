/*
 * Shows the plan's stages as an expandable list of diet groups under a pinned header that copies
 * whichever group is at the top. onAttach takes the PlanHost from the activity, onViewCreated
 * binds the views, and onActivityCreated turns each PlanEntity into a DietItem for a
 * DietPlanAdapter and installs three listeners. The group click, scroll and header click listeners
 * share expandedGroup and visibleGroup, so tapping a row or the header opens or closes the same
 * group. The scroll listener also refreshes the header's text, image and arrow, and pushes the
 * header up as the next group arrives.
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
import com.jaltaren.loseweight.ui.activity.adapter.DietPlanAdapter;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.ui.widget.AnimatedExpandableListView;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanDietFragment extends BaseFragment {
    @Bind(R.id.header_diet_stage_title)
    TextView headerDietTitle;
    @Bind(R.id.header_diet_stage_describe)
    TextView headerDietDescribe;
    @Bind(R.id.header_right_arrow)
    ImageView headerArrow;
    @Bind(R.id.header_practice_stage_image)
    SimpleDraweeView headerImageView;
    @Bind(R.id.plan_diet_expandable_list)
    AnimatedExpandableListView expandableListView;

    @Bind(R.id.view_header)
    RelativeLayout headerLayout;
    /**
     * Header size in pixels, read on the first scroll; a width of 0 means it has not been read
     * yet, and the height sets how far the next group may push the header.
     */
    private int headerHeight, headerWidth;//宽高
    /**
     * expandedGroup is the index of the open group, or -1 after a tap closed it; visibleGroup is
     * the group that owns the first visible row, written only by onScroll and read by the header
     * click.
     */
    private int expandedGroup, visibleGroup;

    /**
     * One diet stage, copied field by field from a PlanEntity; the adapter receives the list and
     * hands items back through getPlanItem for the header.
     */
    public class DietItem {
        String icon;
        String trainDetail;
        String name;
        List<String> food;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTrainDetail() {
            return trainDetail;
        }

        public void setTrainDetail(String trainDetail) {
            this.trainDetail = trainDetail;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getFood() {
            return food;
        }

        public void setFood(List<String> food) {
            this.food = food;
        }
    }

    /**
     * Supplies the plan data; set in onAttach and read in onActivityCreated.
     */
    private PlanHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement PlanHost, otherwise this cast throws ClassCastException when
        // the fragment is attached.
        host = (PlanHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_plan_diet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the bound fields from the new view; they stay usable until onDestroyView unbinds
        // them.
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


        // With no plans or no stages nothing is wired up, and the header keeps its layout
        // defaults with no click handling.
        GetPlans plans = host.getPlans();
        if (plans != null && plans.getPlan() != null && plans.getPlan().size() > 0) {
            List<GetPlans.PlanEntity> plan = plans.getPlan();
            // Items keep plan order, so index i of this list matches plan.get(i).
            List<DietItem> items = new ArrayList<>();
            if (plan != null) {
                for (int i = 0; i < plan.size(); i++) {
                    DietItem item = new DietItem();
                    item.setName(plan.get(i).getName());
                    item.setTrainDetail(plan.get(i).getTrainDetail());
                    item.setFood(plan.get(i).getFood());
                    item.setIcon(plan.get(i).getIcon());
                    items.add(item);
                }
            }

            // Final so the anonymous scroll listener can read items back from it.
            final DietPlanAdapter adapter = new DietPlanAdapter(getContext(), items);
            expandableListView.setAdapter(adapter);

            //默认展开第一个
            expandableListView.expandGroup(0);
            // Group 0 exists because the plan list was checked to be non-empty; expandedGroup is
            // set to match, so a first tap on group 0 closes it.
            expandedGroup = 0;

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Tapping a closed group closes the open one, opens the tapped one and scrolls
                    // it to the top of the list.
                    if (groupPosition != expandedGroup) {
                        expandableListView.collapseGroup(expandedGroup);
                        expandableListView.expandGroup(groupPosition);
                        expandableListView.smoothScrollToPositionFromTop(groupPosition, 0);
                        expandedGroup = groupPosition;

                    } else {
                        // Tapping the open group closes it, clears any push offset left on the
                        // header and records with -1 that no group is open.
                        expandableListView.collapseGroup(groupPosition);
                        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams());
                        params.topMargin = 0;
                        headerLayout.setLayoutParams(params);
                        expandedGroup = -1;
                    }
                    // Returning true marks the click as handled, so the list does not toggle the
                    // group on its own and only the bookkeeping above decides what is open.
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
                        // Read here rather than in onViewCreated because the header has been laid
                        // out by the time the list reports a scroll.
                        headerHeight = headerLayout.getHeight();
                        headerWidth = headerLayout.getWidth();
                    }

                    // getExpandableListPosition turns the flat row index into a packed position,
                    // and getPackedPositionGroup takes its group. With group 0 open and holding 3
                    // children, flat rows 0 to 3 belong to group 0 and row 4 is group 1's header,
                    // so firstVisibleItem 3 gives visibleGroup 0.
                    visibleGroup = AnimatedExpandableListView.getPackedPositionGroup(expandableListView.getExpandableListPosition(firstVisibleItem));

                    // Group of the row just below the first visible one; in the example above,
                    // firstVisibleItem 3 gives 1, which means a new group is arriving.
                    int nextSectionPosition = AnimatedExpandableListView.getPackedPositionGroup(expandableListView.getExpandableListPosition(firstVisibleItem + 1));

                    // The first group gets the table-head artwork and every other group the plain
                    // body artwork.
                    if (visibleGroup == 0) {
                        headerLayout.setBackgroundResource(R.mipmap.plan_table_head);
                    } else {
                        headerLayout.setBackgroundResource(R.mipmap.plan_white_body);
                    }

                    // The header copies the name, detail and icon of the top group so it can stand
                    // in for that group's own row.
                    headerDietTitle.setText(adapter.getPlanItem(visibleGroup).getName());
                    headerDietDescribe.setText(adapter.getPlanItem(visibleGroup).getTrainDetail());
                    headerImageView.setImageURI(UriUtils.toUri(adapter.getPlanItem(visibleGroup).getIcon()));
                    // The bottom arrow marks the top group as the open one; any other group shows
                    // the left arrow.
                    if (visibleGroup == expandedGroup) {
                        headerArrow.setImageResource(R.mipmap.plan_right_bottom_arrow);
                    } else {
                        headerArrow.setImageResource(R.mipmap.plan_right_left_arrow);
                    }
                    // When the next row starts the following group, the header slides up with the
                    // bottom edge of the first visible row. With headerHeight 120 and that bottom
                    // at 80, topMargin becomes -40 and the header moves 40 pixels up; once the
                    // bottom reaches 120 or more, the margin goes back to 0.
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
                                // not ask for a new layout on every scroll event.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    headerLayout.setLayoutParams(params);
                                }
                            }
                        }

                    } else {
                        // With no group boundary below the first row, the header sits at its
                        // normal position.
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
                    // A header tap treats visibleGroup the way a row tap treats its group: open it
                    // and close the previous one, or close it if it is already open.
                    if (visibleGroup != expandedGroup) {
                        // expandedGroup is -1 after a close, and then there is nothing to
                        // collapse.
                        if (expandedGroup >= 0) {
                            expandableListView.collapseGroup(expandedGroup);
                        }
                        expandableListView.expandGroup(visibleGroup);
                        expandableListView.smoothScrollToPositionFromTop(visibleGroup, 0);
                        expandedGroup = visibleGroup;
                    } else {
                        expandableListView.collapseGroup(visibleGroup);
                        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams());
                        params.topMargin = 0;
                        headerLayout.setLayoutParams(params);
                        expandedGroup = -1;
                        // The arrow turns to the left one right away instead of waiting for the
                        // next onScroll to pick it.
                        headerArrow.setImageResource(R.mipmap.plan_right_left_arrow);
                    }

                }
            });
        }

    }

}
