/*
 * Guide step where the user picks a gender and a birth year, both written into the host's shared
 * PostBasic before moving on to the body-shape step. onActivityCreated seeds defaults, fixes the
 * collapsible birth panel's height once layout is known, and attaches one click listener for
 * gender, Next and the panel header, plus a picker listener for the year. Tapping the header runs
 * a 200 ms height animation built in toggleBirthContent. Its end handler flips expandedView, so
 * each tap reverses the direction of the previous one.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.request.PostBasic;
import com.jaltaren.loseweight.ui.activity.MainGuideActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.ui.widget.NumberPickerView;
import com.jaltaren.loseweight.utils.DensityUtils;

public class BirthYearFragment extends BaseFragment {
    @Bind(R.id.gender_selector)
    View genderSelectorView;
    @Bind(R.id.gender_male)
    TextView maleTextView;
    @Bind(R.id.gender_female)
    TextView femaleTextView;
    @Bind(R.id.next_step)
    Button nextButton;
    @Bind(R.id.item_birth_layout)
    View birthLayout;
    @Bind(R.id.item_birth_selection)
    TextView birthSelectionTextView;
    @Bind(R.id.item_birth_content)
    View birthContentLayout;
    @Bind(R.id.fragment_content)
    View fragmentContentView;
    @Bind(R.id.birth_year_picker)
    NumberPickerView pickerView;
    @Bind(R.id.fragment_title)
    TextView titleTextView;
    /**
     * Host cast to GuideHost in onAttach; it supplies PostBasic and performs the step switch.
     */
    private GuideHost activity;
    /**
     * Gender chosen on screen, 0 for male and 1 for female; it is copied into PostBasic only when
     * Next is pressed.
     */
    private int gender;
    private PostBasic postBasic;
    private ObjectAnimator heightAnimator;
    /**
     * The panel that is currently open, or null when it is collapsed. It starts as
     * birthContentLayout, so the first tap collapses it.
     */
    private View expandedView;
    /**
     * Full open height of the panel in pixels, possibly reduced to fit the screen.
     */
    private float expandedHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GuideHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_birth_year, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleTextView.setText(getString(R.string.guide_birth_title));
        postBasic = activity.getPostBasic();
        // Defaults are stored up front so PostBasic holds a year and a gender even if the user
        // changes neither.
        postBasic.setBirthYear(1992);
        postBasic.setGender(0);
        expandedView = birthContentLayout;
        final float itemHeight = getResources().getDimensionPixelOffset(R.dimen.guide_item_height);
        // The open height is the selector height plus the item line height plus 1 dp, e.g. 300 + 2
        // + 3 = 305 px at a density of 3.
        expandedHeight = getResources().getDimensionPixelOffset(R.dimen.guide_height_selector_height) + getResources().getDimension(R.dimen.guide_item_line_real_height) + DensityUtils.dpToPx(getContext(), 1.0F);
        // Posted so the height is read after layout; read directly here, it could still be 0.
        fragmentContentView.post(new Runnable() {
            @Override
            public void run() {
                int height = fragmentContentView.getHeight();
                // If the content area can't fit one item row plus the open panel, the panel
                // shrinks to what remains. For example, a 500 px area with 100 px rows caps a 450
                // px panel at 400 px.
                if (height - itemHeight < expandedHeight) {
                    expandedHeight = height - itemHeight;
                    birthContentLayout.getLayoutParams().height = (int) expandedHeight;
                    birthContentLayout.requestLayout();
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.next_step:
                        // Disabled so repeated taps don't switch steps twice; onHiddenChanged
                        // enables it again when this step is shown.
                        nextButton.setEnabled(false);
                        if (gender != postBasic.getGender()) {
                            postBasic.setGender(gender);
                        }
                        activity.switchStep(MainGuideActivity.GuideStep.BIRTH_YEAR, MainGuideActivity.GuideStep.SHAPE_STATE, true);
                        break;
                    case R.id.gender_male:
                        genderSelectorView.setBackgroundResource(R.mipmap.guide_male_selection);
                        gender =  0;
                        break;
                    case R.id.gender_female:
                        genderSelectorView.setBackgroundResource(R.mipmap.guide_female_selection);
                        gender =  1;
                        break;

                    case R.id.item_birth_layout:
                        // The header stays disabled until the animation's end handler enables it,
                        // so a tap can't start a second animation partway through.
                        v.setEnabled(false);
                        heightAnimator = ObjectAnimator.ofFloat(this, "number", expandedHeight);
                        heightAnimator.setDuration(200);
                        // The listeners are attached before start, so the first frame already
                        // updates the panel height.
                        toggleBirthContent(v, birthContentLayout);
                        heightAnimator.start();
                        break;
                }
            }
        };
        maleTextView.setOnClickListener(clickListener);
        femaleTextView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        birthLayout.setOnClickListener(clickListener);
        pickerView.setOnScaleChangeListener(new NumberPickerView.OnScaleChangeListener() {
            @Override
            public void onScaleChanged(int year) {
                // Each picker change updates the label and PostBasic at once, so the year needs no
                // confirm step.
                birthSelectionTextView.setText(year + "年");
                birthSelectionTextView.setEnabled(false);
                postBasic.setBirthYear(year);
            }
        });
    }


    private void toggleBirthContent(final View toggleView, final View birthContentLayout) {
        // Clears any running state and old listeners before attaching the ones for this toggle.
        heightAnimator.cancel();
        heightAnimator.removeAllUpdateListeners();
        heightAnimator.removeAllListeners();
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated float is truncated to whole pixels for the layout height.
                int value = (int) (float) animation.getAnimatedValue();
                // When the panel is open, its height shrinks as the value rises: with
                // expandedHeight 400 and a value of 100, the panel is 300 px. When it is closed,
                // the height equals the value, so the panel grows.
                if (expandedView == birthContentLayout) {
                    expandedView.getLayoutParams().height = (int) expandedHeight - value;
                    expandedView.requestLayout();
                } else {
                    birthContentLayout.getLayoutParams().height = value;
                    birthContentLayout.requestLayout();
                }
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i("position", ": start天啊噜");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("position", ": end天啊噜");
                // Only the end callback re-enables the header and flips expandedView between the
                // panel and null.
                toggleView.setEnabled(true);
                if (expandedView == birthContentLayout) {
                    expandedView = null;
                } else {
                    expandedView = birthContentLayout;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.i("position", ": cancel天啊噜");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Next is enabled when this step is shown and disabled when it is hidden.
        if (!hidden) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
}
