/*
 * Drives a guide step in which the user picks one job, one stamina history and any number of rest
 * habits from three stacked sections, then moves on to the next step. populateContent builds the
 * rows from string arrays, wires each row's click handler to update the shared Profile, and
 * computes each section's full height. Tapping a section header runs an ObjectAnimator whose
 * update listener grows that section and shrinks the open one in proportion, tracked through
 * openContentLayout. The next button checks that a job and a history were chosen, copies the rest
 * habits into the profile and asks the hosting GuideHost to switch steps.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Profile;
import com.jaltaren.loseweight.ui.activity.MainGuideActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a host activity that implements GuideHost; onAttach casts to it, and the cast throws for
 * any other activity.
 */
public class SportAboutFragment extends BaseFragment implements View.OnClickListener {


    @Bind(R.id.item_job_layout)
    View jobLayout;
    @Bind(R.id.item_state_layout)
    View stateLayout;
    @Bind(R.id.item_rest_state_layout)
    View restLayout;

    @Bind(R.id.item_job_content)
    View jobContentLayout;
    @Bind(R.id.item_state_content)
    View stateContentLayout;
    @Bind(R.id.item_rest_state_content)
    View restContentLayout;
    /**
     * Section whose content is expanded now, or null when all three are closed; onActivityCreated
     * starts it at the job section and animation end toggles it.
     */
    private View openContentLayout;

    @Bind(R.id.item_job_content_layout)
    LinearLayout jobContent;
    @Bind(R.id.item_state_content_layout)
    LinearLayout stateContent;
    @Bind(R.id.item_rest_state_content_layout)
    LinearLayout restContent;

    @Bind(R.id.next_step)
    Button nextButton;

    @Bind(R.id.fragment_content)
    View fragmentContentView;

    @Bind(R.id.item_job_selection)
    TextView jobSelectionTextView;
    @Bind(R.id.item_state_selection)
    TextView stateSelectionTextView;
    @Bind(R.id.item_rest_state_selection)
    TextView restSelectionTextView;

    @Bind(R.id.item_job_scroll_view)
    ScrollView jobScrollView;
    @Bind(R.id.item_state_scroll_view)
    ScrollView stateScrollView;
    @Bind(R.id.item_rest_state_scroll_view)
    ScrollView restScrollView;

    @Bind(R.id.fragment_title)
    TextView titleTextView;

    /**
     * Target expanded heights in pixels: set from row counts in populateContent, then lowered to
     * the screen space left under the three headers once the view has been measured.
     */
    private float jobContentHeight;
    private float stateContentHeight;
    private float restContentHeight;

    private ObjectAnimator jobAnimator;
    private ObjectAnimator stateAnimator;
    private ObjectAnimator restAnimator;

    private Profile profile;

    /**
     * The check image of the chosen row; null means nothing chosen yet, which the next button
     * treats as a missing answer.
     */
    private View selectedJobView;
    private View selectedStateView;

    private Animation shakeAnimation;

    /**
     * The attached activity, used to read the shared Profile and to request the step change.
     */
    private GuideHost guideCallback;

    /**
     * Number of rest rows currently toggled on; drives the summary text under the rest header.
     */
    private int restSelectedCount;
    /**
     * One slot per rest row: -1 when off, otherwise the row's own index, so the list keeps row
     * order for the final filter.
     */
    private List<Integer> restHabits;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast fails here, at attach time, if the activity is not a GuideHost.
        guideCallback = (GuideHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_sport_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the annotated fields through the generated binder before onActivityCreated reads
        // them.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment does not keep a destroyed view tree alive.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleTextView.setText(getString(R.string.guide_sport_about_title));

        // Must exist before populateContent, which appends a -1 slot for each rest row.
        restHabits = new ArrayList<>();

        profile = guideCallback.getProfile();

        // Called after the profile is fetched because the row click handlers write into it.
        populateContent();

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_animation);
        // The job section is treated as open at start; only its height is set in the post below,
        // so the layout is expected to show it expanded.
        openContentLayout = jobContentLayout;

        jobLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        restLayout.setOnClickListener(this);

        // Combined height of the three section headers, the space that stays taken whatever
        // section is open.
        final float offsetY = getResources().getDimensionPixelOffset(
                R.dimen.guide_item_height) * 3F;

        nextButton.setOnClickListener(this);

        // Posted so it runs after layout, when fragmentContentView has a real height and
        // populateContent has already computed the content heights.
        fragmentContentView.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = fragmentContentView.getHeight();

                // Example: 1200 px measured with 3 × 100 px headers leaves 900 px; a 1000 px job
                // list is clamped to 900 and scrolls, while a 700 px list keeps its size and hides
                // the scroll bar.
                if (measuredHeight - offsetY < jobContentHeight) {
                    jobContentHeight = measuredHeight - offsetY;
                    // Only the job section is resized here since it is the one open at start; the
                    // other clamped heights take effect when their sections are animated open.
                    jobContentLayout.getLayoutParams().height = (int) jobContentHeight;
                    jobContentLayout.requestLayout();
                } else {
                    jobScrollView.setVerticalScrollBarEnabled(false);
                }

                if (measuredHeight - offsetY < stateContentHeight) {
                    stateContentHeight = measuredHeight - offsetY;
                } else {
                    stateScrollView.setVerticalScrollBarEnabled(false);
                }

                if (measuredHeight - offsetY < restContentHeight) {
                    restContentHeight = measuredHeight - offsetY;
                } else {
                    restScrollView.setVerticalScrollBarEnabled(false);
                }
            }
        });
    }

    /**
     * Inflates one row per array entry into each section's container and sets the expected full
     * height of each section.
     */
    private void populateContent() {
        String[] jobItem = getResources().getStringArray(R.array.guide_job_item);
        String[] jobDescribe = getResources().getStringArray(R.array.guide_job_describe_item);

        String[] stateItem = getResources().getStringArray(R.array.guide_state_item);
        String[] stateDescribe = getResources().getStringArray(R.array.stamina_describe);

        String[] restStateItem = getResources().getStringArray(R.array.guide_rest_state);

        // Job rows form a single choice: the row index becomes the profile's job and the chosen
        // row's title is echoed under the header.
        for (int index = 0; index < jobItem.length; index++) {
            final String title = jobItem[index];
            RelativeLayout layout = (RelativeLayout) View.inflate(getContext(),
                    R.layout.fragment_guide_content_item, null);
            TextView textView = (TextView) layout.findViewById(R.id.selection_title);
            TextView describeTextView = (TextView) layout.findViewById(R.id.selection_describe);
            final ImageView selectedImage = (ImageView) layout.findViewById(R.id.item_selected_image);

            final int position = index;
            describeTextView.setText(jobDescribe[index]);

            textView.setText(title);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting an already chosen row skips the profile write but still refreshes
                    // the header text.
                    if (selectedJobView != selectedImage) {
                        if (selectedJobView != null) {
                            selectedJobView.setSelected(false);
                        }
                        selectedImage.setSelected(true);
                        selectedJobView = selectedImage;
                        profile.setJob(position);
                    }

                    // The header text is disabled once something is chosen; the rest handler uses
                    // the enabled state for the not-chosen text, so it likely marks the unset
                    // style.
                    jobSelectionTextView.setText(title);
                    jobSelectionTextView.setEnabled(false);
                }
            });

            jobContent.addView(layout);
        }

        // Stamina rows follow the same single-choice rule as job rows but write the index through
        // setHistory.
        for (int index = 0; index < stateItem.length; index++) {
            final String title = stateItem[index];

            RelativeLayout layout = (RelativeLayout) View.inflate(getContext(), R.layout.fragment_guide_content_item, null);
            TextView textView = (TextView) layout.findViewById(R.id.selection_title);
            TextView describeTextView = (TextView) layout.findViewById(R.id.selection_describe);
            final ImageView selectedImage = (ImageView) layout.findViewById(R.id.item_selected_image);

            final int position = index;

            describeTextView.setText(stateDescribe[index]);

            textView.setText(title);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedStateView != selectedImage) {
                        if (selectedStateView != null) {
                            selectedStateView.setSelected(false);
                        }
                        selectedImage.setSelected(true);
                        selectedStateView = selectedImage;

                        profile.setHistory(position);
                    }

                    stateSelectionTextView.setText(title);
                    stateSelectionTextView.setEnabled(false);
                }
            });

            stateContent.addView(layout);
        }

        for (int index = 0; index < restStateItem.length; index++) {
            final String title = restStateItem[index];

            // Each rest row starts off, with a -1 slot at the same index as the row.
            restHabits.add(-1);

            RelativeLayout layout = (RelativeLayout) View.inflate(getContext(),
                    R.layout.fragment_guide_content_single_line_item, null);
            TextView textView = (TextView) layout.findViewById(R.id.selection_title);
            TextView describeTextView = (TextView) layout.findViewById(R.id.selection_describe);
            ImageView selectedImage = (ImageView) layout.findViewById(R.id.item_selected_image);

            final int position = index;
            describeTextView.setVisibility(View.GONE);

            textView.setText(title);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rest rows toggle independently; the row layout's own selected state is the
                    // source of truth, and count and slot change with it.
                    if (layout.isSelected()) {
                        layout.setSelected(false);
                        --restSelectedCount;
                        restHabits.set(position, -1);
                    } else {
                        layout.setSelected(true);
                        ++restSelectedCount;
                        restHabits.set(position, position);
                    }

                    // Zero selected shows the not-chosen text re-enabled; otherwise the header
                    // shows the count followed by a fixed suffix character.
                    if (restSelectedCount == 0) {
                        restSelectionTextView.setText(getString(R.string.guide_text_not_choose));
                        restSelectionTextView.setEnabled(true);
                    } else {
                        restSelectionTextView.setText(restSelectedCount + "项");
                        restSelectionTextView.setEnabled(false);
                    }
                }
            });

            restContent.addView(layout);
        }

        // Job rows and stamina rows share the two-line row height; rest rows use the single-line
        // height.
        float jobItemHeight = getResources().getDimensionPixelOffset(R.dimen.guide_item_item_height);
        float restItemHeight = getResources().getDimensionPixelOffset(R.dimen.guide_item_item_single_line_height);
        float lineHeight = getResources().getDimension(R.dimen.guide_item_line_real_height);
        // Height is rows × row height plus a separator line and 1 dp; for example 5 rows of 120 px
        // with a 2 px line and 1 dp of 3 px give 605 px.
        jobContentHeight = jobItemHeight * jobItem.length +
                lineHeight + DensityUtils.dpToPx(getContext(), 1F);
        stateContentHeight = jobItemHeight * stateDescribe.length +
                lineHeight + DensityUtils.dpToPx(getContext(), 1F);
        restContentHeight = restItemHeight * restStateItem.length
                + lineHeight + DensityUtils.dpToPx(getContext(), 1F);
    }

    @Override
    public void onClick(View v) {
        // Handles the next button and the three section headers, which onActivityCreated all route
        // here.
        switch (v.getId()) {
            case R.id.next_step:
                // A missing job or history shakes the matching header and stops, so the step never
                // advances with either unset.
                if (selectedJobView == null) {
                    jobLayout.startAnimation(shakeAnimation);
                    break;
                }
                if (selectedStateView == null) {
                    stateLayout.startAnimation(shakeAnimation);
                    break;
                }

                // Keeps only the toggled-on rest rows, in row order; for slots [-1, 1, -1, 3] the
                // profile receives [1, 3].
                List<Integer> selectedHabits = new ArrayList<>();
                for (int position : restHabits) {
                    if (position != -1) {
                        selectedHabits.add(position);
                    }
                }
                profile.setRestHabits(selectedHabits);

                // Blocks repeat taps while the step switches; onHiddenChanged enables the button
                // again when the fragment is shown.
                nextButton.setEnabled(false);

                // The true flag is passed through to the host unchanged; its meaning lies in
                // GuideHost.
                guideCallback.switchStep(MainGuideActivity.GuideStep.SPORT_ABOUT,
                        MainGuideActivity.GuideStep.FITNESS_DEMAND, true);
                break;
            case R.id.item_job_layout:
                setLayoutsEnabled(false);
                // Animates the fragment's number property up to the section's full height; the
                // update listener in animateContent turns each value into layout heights.
                jobAnimator = ObjectAnimator.ofFloat(this, "number", jobContentHeight);
                jobAnimator.setDuration(200);

                animateContent(jobAnimator, jobLayout, jobContentLayout, jobContentHeight);

                jobAnimator.start();
                break;
            case R.id.item_state_layout:
                setLayoutsEnabled(false);
                stateAnimator = ObjectAnimator.ofFloat(this, "number", stateContentHeight);
                stateAnimator.setDuration(200);

                animateContent(stateAnimator, stateLayout, stateContentLayout, stateContentHeight);

                stateAnimator.start();
                break;
            case R.id.item_rest_state_layout:
                setLayoutsEnabled(false);
                restAnimator = ObjectAnimator.ofFloat(this, "number", restContentHeight);
                restAnimator.setDuration(200);

                animateContent(restAnimator, restLayout, restContentLayout, restContentHeight);

                restAnimator.start();
                break;
        }
    }

    /**
     * Attaches listeners that, on each frame, open contentLayout while closing the section open at
     * start, or close contentLayout if it was the open one, and update openContentLayout when the
     * animation ends.
     */
    private void animateContent(ObjectAnimator animator, View animateView,
                                final View contentLayout, final float maxHeight) {
        // Height to collapse from: the stored full height of the open section, or 0 when none is
        // open.
        int currentOpenViewHeight = 0;
        if (openContentLayout == jobContentLayout) {
            currentOpenViewHeight = (int) jobContentHeight;
        } else if (openContentLayout == stateContentLayout) {
            currentOpenViewHeight = (int) stateContentHeight;
        } else if (openContentLayout == restContentLayout) {
            currentOpenViewHeight = (int) restContentHeight;
        }

        // Scales the closing speed so both sections finish together: a 600 px open section and a
        // 300 px target give 2, so at value 150 the new section is 150 px and the old one 600 -
        // 300 = 300 px, and at 300 the old one is 0.
        final float ratio = currentOpenViewHeight / maxHeight;

        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        final int startHeight = currentOpenViewHeight;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float; it is unboxed and truncated to whole pixels.
                int curValue = (int) (float) animation.getAnimatedValue();

                // Tapping the open section's own header: startHeight equals maxHeight, ratio is 1,
                // and the section shrinks from full height to 0.
                if (openContentLayout == contentLayout) {
                    openContentLayout.getLayoutParams().height =
                            startHeight - (int)(curValue * ratio);
                    openContentLayout.requestLayout();
                } else {
                    // When nothing was open, startHeight and ratio are 0, so only the new section
                    // grows.
                    contentLayout.getLayoutParams().height = curValue;
                    contentLayout.requestLayout();

                    if (openContentLayout != null) {
                        openContentLayout.getLayoutParams().height =
                                startHeight - (int)(curValue * ratio);
                        openContentLayout.requestLayout();
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Headers were disabled when the animation began, so only one animation runs at a
                // time; they are re-enabled only here, on normal end.
                setLayoutsEnabled(true);
                // Closing the open section leaves no section open; opening another makes it the
                // open one.
                if (openContentLayout == contentLayout) {
                    openContentLayout = null;
                } else {
                    openContentLayout = contentLayout;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Enables or disables all three section headers together.
     */
    private void setLayoutsEnabled(boolean enabled) {
        jobLayout.setEnabled(enabled);
        stateLayout.setEnabled(enabled);
        restLayout.setEnabled(enabled);
    }

    /**
     * Re-enables the next button whenever the fragment is shown again, undoing the disable done
     * before the step switch, and disables it while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
}
