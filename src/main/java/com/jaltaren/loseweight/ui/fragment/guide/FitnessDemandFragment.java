/*
 * Runs one step of a guide in which the user picks a fitness target, a training intensity and one
 * or more body areas, each in a collapsible section whose header opens or closes its list of
 * options. initOptionViews builds the option rows from string arrays and computes each section's
 * full height, and onActivityCreated caps those heights to the room left once the content view has
 * been laid out. Tapping a header animates that section open while the open one shrinks, with
 * expandedContent tracking which section is open. The host activity, reached through GuideHost,
 * supplies the Profile and gender, receives the choices when next is pressed, and switches to the
 * shape step.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Position;
import com.jaltaren.loseweight.db.entity.Profile;
import com.jaltaren.loseweight.ui.activity.MainGuideActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导：健身需求选择
 */
public class FitnessDemandFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cast from the activity in onAttach. The activity must implement GuideHost, or the cast
     * throws ClassCastException.
     */
    private GuideHost guideHost;
    @Bind(R.id.item_target_layout)
    View targetLayout;
    @Bind(R.id.item_intensity_layout)
    View intensityLayout;
    @Bind(R.id.item_body_layout)
    View bodyLayout;
    @Bind(R.id.item_target_content)
    View targetContentLayout;
    @Bind(R.id.item_intensity_content)
    View intensityContentLayout;
    @Bind(R.id.item_body_content)
    View bodyContentLayout;
    @Bind(R.id.next_step)
    Button nextButton;
    @Bind(R.id.fragment_content)
    View fragmentContentView;
    /**
     * Pixel height a section's content grows to when it opens. Set from row counts in
     * initOptionViews, then possibly lowered once the content view has been measured.
     */
    private float targetExpandedHeight;
    private float intensityExpandedHeight;
    private float bodyExpandedHeight;
    /**
     * Content view of the section currently open, or null when all are closed. It starts as the
     * target content and is replaced in each animation's end callback.
     */
    private View expandedContent;
    @Bind(R.id.item_target_content_layout)
    LinearLayout targetContent;
    @Bind(R.id.item_intensity_content_layout)
    LinearLayout intensityContent;
    @Bind(R.id.item_body_content_layout)
    LinearLayout bodyContent;
    @Bind(R.id.item_target_selection)
    TextView targetSelectionTextView;
    @Bind(R.id.item_intensity_selection)
    TextView intensitySelectionTextView;
    @Bind(R.id.item_body_selection)
    TextView bodySelectionTextView;
    /**
     * Check image of the chosen target row. It stays null until the user picks one, and the next
     * step is refused while it is null.
     */
    private View selectedTargetView;
    private View selectedIntensityView;
    /**
     * Number of body areas currently ticked; next is refused while it is zero.
     */
    private int selectedBodyCount;
    /**
     * Indices into the target and intensity name arrays of the chosen rows, written to the profile
     * on next.
     */
    private int targetIndex;
    private int intensityIndex;
    /**
     * One Position per body area, in array order. Its position is -1 when the area is unticked and
     * the area's own index when ticked, and the whole list goes to the profile.
     */
    private List<Position> positions = new ArrayList<>();
    @Bind(R.id.fragment_title)
    TextView titleTextView;
    @Bind(R.id.item_target_scroll_view)
    ScrollView targetScrollView;
    @Bind(R.id.item_intensity_scroll_view)
    ScrollView intensityScrollView;
    @Bind(R.id.item_body_scroll_view)
    ScrollView bodyScrollView;
    /**
     * Each header click creates a new animator and stores it here, replacing the previous one.
     */
    private ObjectAnimator targetAnimator;
    private ObjectAnimator intensityAnimator;
    private ObjectAnimator bodyAnimator;
    // 根据减脂情况的推荐信息
    private View[] targetRecommendViews;
    private View[] intensityRecommendViews;
    private View[] bodyRecommendViews;
    // 参考信息
    private Profile profile;
    /**
     * Gender read from the host. A value of 1 selects the female target texts in initOptionViews.
     */
    private int gender;

    // 第二个目标项，文字随性别变化
    private TextView muscleTitleView;
    private TextView muscleDescribeView;

    /**
     * Played on a section header when next is pressed before that section has a choice.
     */
    private Animation shakeAnimation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caching the host here makes it available before onActivityCreated reads the profile from
        // it.
        guideHost = (GuideHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_guide_fitness_demand, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @Bind fields, which onActivityCreated and later code rely on.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleTextView.setText(getString(R.string.guide_fitness_demand_title));
        profile = guideHost.getProfile();
        // Gender must be read before initOptionViews, which picks the target texts by gender.
        // initOptionViews also fills the recommend view arrays that updateRecommendVisibility then
        // walks.
        gender = guideHost.getPostBasic().getGender();

        // set click listener
        initOptionViews();
        // 是否推荐
        updateRecommendVisibility();
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_animation);

        // 初始时目标内容视为已展开
        expandedContent = targetContentLayout;
        // The three headers and the next button share one listener, onClick, which switches on the
        // view id.
        targetLayout.setOnClickListener(this);
        intensityLayout.setOnClickListener(this);
        bodyLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Room kept for the three section headers, e.g. a 50 px header reserves 150 px.
        final float reservedHeight = getResources().getDimensionPixelOffset(R.dimen.guide_item_height) * 3.0f;
        // Deferred until after layout so that getHeight returns the measured size rather than 0.
        fragmentContentView.post(new Runnable() {
            @Override
            public void run() {
                // With a 900 px content area and 150 px reserved, a section may open to at most
                // 750 px. A taller list is capped there and scrolls; a shorter one keeps its
                // height and its scroll bar is hidden.
                int heightOfMainContent = fragmentContentView.getHeight();
                if (heightOfMainContent - reservedHeight < targetExpandedHeight) {
                    targetExpandedHeight = heightOfMainContent - reservedHeight;

                    // Only the target section is open at start, so only its layout height is
                    // applied now. The others take their capped height when they are animated
                    // open.
                    targetContentLayout.getLayoutParams().height = (int) targetExpandedHeight;
                    targetContentLayout.requestLayout();
                } else {
                    targetScrollView.setVerticalScrollBarEnabled(false);
                }
                if (heightOfMainContent - reservedHeight < intensityExpandedHeight) {
                    intensityExpandedHeight = heightOfMainContent - reservedHeight;
                } else
                    intensityScrollView.setVerticalScrollBarEnabled(false);
                if (heightOfMainContent - reservedHeight < bodyExpandedHeight)
                    bodyExpandedHeight = heightOfMainContent - reservedHeight;
                else
                    bodyScrollView.setVerticalScrollBarEnabled(false);
            }
        });
    }

    /**
     * Builds the rows for all three sections, wires their click handlers, and computes each
     * section's expanded height from the row counts. Target rows use the male name and description
     * arrays unless gender is 1.
     */
    private void initOptionViews() {
        String[] targetName = getResources().getStringArray(R.array.guide_target_item_male);
        String[] targetDescribe = getResources().getStringArray(R.array.guide_target_describe_item_male);
        // The array is sized from the male name list but indexed by the list chosen afterwards, so
        // the female list must not be longer.
        targetRecommendViews = new View[targetName.length];
        if (gender == 1) {
            targetName = getResources().getStringArray(R.array.guide_target_item_female);
            targetDescribe = getResources().getStringArray(R.array.guide_target_describe_item_female);
        }
        for (int i = 0; i < targetName.length; i++) {
            RelativeLayout conditionItem = (RelativeLayout) View.inflate(getContext(), R.layout.fragment_guide_content_item, null);

            TextView selectTitle = (TextView) conditionItem.findViewById(R.id.selection_title);
            TextView selectDescribe = (TextView) conditionItem.findViewById(R.id.selection_describe);
            TextView recommendText = (TextView) conditionItem.findViewById(R.id.recommend_text);
            // The title and description views of row 1 are kept so that onHiddenChanged can
            // rewrite their text by gender.
            if (i == 1) {
                muscleTitleView = selectTitle;
                muscleDescribeView = selectDescribe;
            }
            targetRecommendViews[i] = recommendText;
            final View selectedImage = conditionItem.findViewById(R.id.item_selected_image);
            final String title = targetName[i];
            selectTitle.setText(title);
            selectDescribe.setText(targetDescribe[i]);
            final int index = i;
            // Single choice. Clicking a different row deselects the old check image, selects this
            // one and records its index; clicking the selected row again leaves it selected. In
            // both cases the header summary shows the title and is set disabled.
            conditionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTargetView != selectedImage) {
                        if (selectedTargetView != null) selectedTargetView.setSelected(false);
                        selectedImage.setSelected(true);
                        selectedTargetView = selectedImage;
                        targetIndex = index;
                    }
                    targetSelectionTextView.setText(title);
                    targetSelectionTextView.setEnabled(false);
                }
            });
            targetContent.addView(conditionItem);
        }

        // 健身强度
        String[] intensityName = getResources().getStringArray(R.array.guide_intensity_item);
        String[] intensityDescribe = getResources().getStringArray(R.array.guide_intensity_describe_item);
        intensityRecommendViews = new View[intensityName.length];
        for (int i = 0; i < intensityName.length; i++) {
            RelativeLayout conditionItem = (RelativeLayout) View.inflate(getContext(), R.layout.fragment_guide_content_item, null);

            TextView selectTitle = (TextView) conditionItem.findViewById(R.id.selection_title);
            TextView selectDescribe = (TextView) conditionItem.findViewById(R.id.selection_describe);
            TextView recommendText = (TextView) conditionItem.findViewById(R.id.recommend_text);
            intensityRecommendViews[i] = recommendText;

            final View selectedImage = conditionItem.findViewById(R.id.item_selected_image);
            final String title = intensityName[i];
            selectTitle.setText(title);
            selectDescribe.setText(intensityDescribe[i]);
            final int index = i;
            // Same single-choice handling as the target rows, applied to intensity.
            conditionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIntensityView != selectedImage) {
                        if (selectedIntensityView != null) selectedIntensityView.setSelected(false);
                        selectedImage.setSelected(true);
                        selectedIntensityView = selectedImage;
                        intensityIndex = index;
                    }
                    intensitySelectionTextView.setText(title);
                    intensitySelectionTextView.setEnabled(false);
                }
            });
            intensityContent.addView(conditionItem);
        }


        // 身体部位，每行两项，可多选
        String[] bodyName = getResources().getStringArray(R.array.guide_body_item);
        bodyRecommendViews = new View[bodyName.length];
        // Fills positions with one unticked entry per area before any row exists, so the listeners
        // can index into it directly.
        for (int i = 0; i < bodyName.length; i++) {
            Position position = new Position();
            position.position = -1;
            positions.add(position);
        }
        // Rows hold two areas each, so the row count is n/2 rounded up. For example, 7 names give
        // 3 + 1 = 4 rows, and only the first half of the last row is used.
        for (int i = 0; i < bodyName.length/2 + bodyName.length%2; i++) {
            LinearLayout doubleConditionItem = (LinearLayout) View.inflate(getContext(), R.layout.fragment_guide_content_more_choice_item, null);

            TextView selectTitle1 = (TextView) doubleConditionItem.findViewById(R.id.selection_title_first);
            TextView selectTitle2 = (TextView) doubleConditionItem.findViewById(R.id.selection_title_second);
            TextView recommendText1 = (TextView) doubleConditionItem.findViewById(R.id.recommend_text_first);
            TextView recommendText2 = (TextView) doubleConditionItem.findViewById(R.id.recommend_text_second);
            View conditionItem1 = doubleConditionItem.findViewById(R.id.selection_layout_first);
            View conditionItem2 = doubleConditionItem.findViewById(R.id.selection_layout_second);

            int index1 = i * 2;
            int index2 = i * 2 + 1;
            bodyRecommendViews[index1] = recommendText1;
            // Each half's tag holds its area index as a string, which the shared listener parses
            // back, so one listener serves both halves.
            conditionItem1.setTag("" + index1);
            conditionItem2.setTag("" + index2);

            selectTitle1.setText(bodyName[index1]);
            // With an odd count, the second half of the last row has no name. It is made invisible
            // while keeping its space, and it gets no recommend entry.
            if (index2 > bodyName.length - 1) {
                conditionItem2.setVisibility(View.INVISIBLE);
            } else {
                selectTitle2.setText(bodyName[index2]);
                bodyRecommendViews[index2] = recommendText2;
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips this half's selected state, adjusts the count by one, and
                    // sets the Position to the area's index or back to -1.
                    int index = Integer.parseInt((String)v.getTag());
                    if (v.isSelected()) {
                        v.setSelected(false);
                        selectedBodyCount--;
                        positions.get(index).position = -1;
                    }
                    else {
                        v.setSelected(true);
                        selectedBodyCount++;
                        positions.get(index).position = index;
                    }

                    // The summary reads the "not chosen" text and is enabled at zero; otherwise it
                    // shows the count followed by "项" and is disabled.
                    if (selectedBodyCount == 0) {
                        bodySelectionTextView.setText(getString(R.string.guide_text_not_choose));
                        bodySelectionTextView.setEnabled(true);
                    }
                    else {
                        bodySelectionTextView.setText(selectedBodyCount + "项");
                        bodySelectionTextView.setEnabled(false);
                    }
                }
            };
            conditionItem1.setOnClickListener(onClickListener);
            conditionItem2.setOnClickListener(onClickListener);



            bodyContent.addView(doubleConditionItem);
        }

        // Expanded height is the total row height plus one divider line plus 1 dp. For example, 4
        // target rows of 60 px, a 1 px line and 1 dp at density 3 give 240 + 1 + 3 = 244 px. The
        // body section counts rows, not areas, at the single-line height.
        float itemHeight = getResources().getDimension(R.dimen.guide_item_item_height);
        float itemSingleLineHeight = getResources().getDimension(R.dimen.guide_item_item_single_line_height);
        float lineHeight = getResources().getDimension(R.dimen.guide_item_line_real_height);
        targetExpandedHeight = itemHeight * targetName.length + lineHeight + DensityUtils.dpToPx(getContext(), 1f);
        intensityExpandedHeight = itemHeight * intensityName.length + lineHeight + DensityUtils.dpToPx(getContext(), 1.0f);
        bodyExpandedHeight = itemSingleLineHeight * (bodyName.length/2 + bodyName.length%2) + lineHeight + DensityUtils.dpToPx(getContext(), 1.0f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step:
                // Checks the sections in order and shakes the header of the first one without a
                // choice. Only when all three have a choice are the indices and positions stored
                // and the host moved on.
                if (selectedTargetView == null) {
                    targetLayout.startAnimation(shakeAnimation);
                } else if (selectedIntensityView == null) {
                    intensityLayout.startAnimation(shakeAnimation);
                } else if (selectedBodyCount == 0) {
                    bodyLayout.startAnimation(shakeAnimation);
                } else {
                    profile.setTarget(targetIndex);
                    profile.setIntensity(intensityIndex);
                    profile.setPositions(positions);
                    // Stays disabled until the fragment is shown again, when onHiddenChanged
                    // re-enables it.
                    nextButton.setEnabled(false);
                    guideHost.switchStep(MainGuideActivity.GuideStep.FITNESS_DEMAND, MainGuideActivity.GuideStep.SHAPE_DEMAND, true);
                }
                break;
            case R.id.item_target_layout:
                // Headers are disabled while the animation runs and re-enabled in its end
                // callback, so one toggle finishes before another starts.
                setSelectorsEnabled(false);
                // The single value given is the end value, the section's expanded height. The
                // update listener installed by animateContentHeight resizes the views from the
                // animated value.
                targetAnimator = ObjectAnimator.ofFloat(this, "number", targetExpandedHeight);
                targetAnimator.setDuration(200);
                animateContentHeight(targetAnimator, view, targetContentLayout, targetExpandedHeight);
                targetAnimator.start();
                break;
            case R.id.item_intensity_layout:
                setSelectorsEnabled(false);
                intensityAnimator = ObjectAnimator.ofFloat(this, "number", intensityExpandedHeight);
                intensityAnimator.setDuration(200);
                animateContentHeight(intensityAnimator, view, intensityContentLayout, intensityExpandedHeight);
                intensityAnimator.start();
                break;
            case R.id.item_body_layout:
                setSelectorsEnabled(false);
                bodyAnimator = ObjectAnimator.ofFloat(this, "number", bodyExpandedHeight);
                bodyAnimator.setDuration(200);
                animateContentHeight(bodyAnimator, view, bodyContentLayout, bodyExpandedHeight);
                bodyAnimator.start();
                break;
        }
    }

    /**
     * Makes the animator grow the clicked content toward finalHeight while shrinking the open
     * section from its own expanded height in proportion. If the clicked section is the open one,
     * it only shrinks and ends closed.
     */
    private void animateContentHeight(ObjectAnimator animator, View header, final View content, float finalHeight) {
        int startHeight = 0;
        if (expandedContent == targetContentLayout) startHeight = (int) targetExpandedHeight;
        else if (expandedContent == intensityContentLayout) startHeight = (int) intensityExpandedHeight;
        else if (expandedContent == bodyContentLayout) startHeight = (int) bodyExpandedHeight;
        final int finalStartHeight = startHeight;
        // The ratio maps the animated value onto the shrinking section. For example, an open
        // section of 300 px and a new one of 600 px give 0.5, so at value 400 the old one is 300 -
        // 200 = 100 px, and it reaches 0 at 600.
        final float ratio = finalStartHeight / finalHeight;
        // Starts from an empty listener set so that only the listeners added below act on this
        // run.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) ((float) animator.getAnimatedValue());
                // The clicked section is already open, so it only shrinks toward 0 and closes.
                if (expandedContent == content) {
                    expandedContent.getLayoutParams().height = finalStartHeight - (int) (value * ratio);
                    expandedContent.requestLayout();
                } else {
                    content.getLayoutParams().height = value;
                    content.requestLayout();
                    // When nothing is open, startHeight stays 0, so only the clicked section
                    // changes height.
                    if (expandedContent != null) {
                        expandedContent.getLayoutParams().height = finalStartHeight - (int) (value * ratio);
                        expandedContent.requestLayout();
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setSelectorsEnabled(true);
                // Toggling the open section leaves no section open; otherwise the clicked section
                // becomes the open one.
                if (expandedContent == content) {
                    expandedContent = null;
                } else expandedContent = content;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Enables or disables all three section headers together.
     */
    private void setSelectorsEnabled(boolean isEnabled) {
        targetLayout.setEnabled(isEnabled);
        intensityLayout.setEnabled(isEnabled);
        bodyLayout.setEnabled(isEnabled);
    }

    @Override // show时更新
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            gender = guideHost.getPostBasic().getGender();
            //此处处理身材目标
            if (guideHost.getPostBasic().getGender() == 0) {
                muscleTitleView.setText(getString(R.string.guide_target_make_muscle_male));
                muscleDescribeView.setText(getString(R.string.guide_target_make_muscle_describe_male));
            } else {
                muscleTitleView.setText(getString(R.string.guide_target_make_muscle_female));
                muscleDescribeView.setText(getString(R.string.guide_target_make_muscle_describe_female));
            }
            updateRecommendVisibility();
            nextButton.setEnabled(true);

            restorePositionDetails();
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * For each area index i, copies the detail of any stored Position whose position equals i onto
     * the local entry, without changing what is ticked. Stored entries of -1 match no index, and
     * nothing happens when the profile has no list.
     */
    private void restorePositionDetails() {
        List<Position> realPositions = guideHost.getProfile().getPositions();
        if (realPositions != null) {
            for (int i = 0; i < positions.size(); i++) {
                for (int j = 0; j < realPositions.size(); j++) {
                    if (realPositions.get(j).position == i) {
                        positions.get(i).detail = realPositions.get(j).detail;
                    }
                }
            }
        }
    }

    /**
     * Shows the recommend badge on one target row and one intensity row, derived from the
     * profile's shape and history, and sets the body area badges from the recommended target.
     */
    private void updateRecommendVisibility() {
        profile = guideHost.getProfile();
        gender = guideHost.getPostBasic().getGender();

        // target
        double shapeThreshold;
        if (guideHost.getPostBasic().getGender() == 0) {
            shapeThreshold = 0.2; // 男性标准
        } else {
            shapeThreshold = 0.25; // 女性标准
        }
        int recommendedTarget = 1;
        // A shape above the threshold recommends target 0, otherwise target 1. For example, a
        // female shape of 0.3 exceeds 0.25 and selects target 0.
        if (profile.getShape() > shapeThreshold) {
            recommendedTarget = 0;
        }
        for (int i = 0; i < targetRecommendViews.length; i++) {
            if (i == recommendedTarget) {
                targetRecommendViews[i].setVisibility(View.VISIBLE);
            } else {
                targetRecommendViews[i].setVisibility(View.INVISIBLE);
            }
        }

        // body
        for (int i = 0; i < bodyRecommendViews.length; i++) {
            // Every body area shows its badge except area 1, and area 0 is also hidden when target
            // 0 is recommended.
            bodyRecommendViews[i].setVisibility(View.VISIBLE);
            if (i == 0 && recommendedTarget == 0) {
                bodyRecommendViews[i].setVisibility(View.INVISIBLE);
            }
            if (i == 1) {
                bodyRecommendViews[i].setVisibility(View.INVISIBLE);
            }
        }

        // intensity
        int recommendedIntensity = 0;
        // A history of at most 1 recommends intensity 0, above 3 recommends intensity 2, and
        // anything between recommends intensity 1.
        if (profile.getHistory() <= 1) {
            recommendedIntensity = 0;
        } else if (profile.getHistory() > 3) {
            recommendedIntensity = 2;
        } else {
            recommendedIntensity = 1;
        }
        for (int i = 0; i < intensityRecommendViews.length; i++) {
            if (i == recommendedIntensity) {
                intensityRecommendViews[i].setVisibility(View.VISIBLE);
            } else {
                intensityRecommendViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
