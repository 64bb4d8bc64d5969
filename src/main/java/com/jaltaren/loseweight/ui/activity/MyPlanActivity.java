/*
 * Shows the user's plan. It fetches the plan once on an IO thread and shows a cancelable loading
 * dialog meanwhile. On completion it writes the progress text, animates a progress bar and a
 * runner image to the plan's completion ratio, and opens the practice tab. Two buttons switch
 * between practice and diet fragments. The switch keeps both in one container and hides or shows
 * them, so each is built once per container state. Fragments read the plan back through
 * getPlans(), which returns null until the request has produced a successful body.
 */
package com.jaltaren.loseweight.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetPlans;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.ui.fragment.plan.PlanDietFragment;
import com.jaltaren.loseweight.ui.fragment.plan.PlanHost;
import com.jaltaren.loseweight.ui.fragment.plan.PlanPracticeFragment;
import com.jaltaren.loseweight.ui.widget.CornerProgressBar;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPlanActivity extends BaseLoadingActivity implements PlanHost {
    /**
     * Fragment manager tags for the two tabs; switchTab and createFragment compare against these
     * exact strings to decide which fragment to show or build.
     */
    private static String practiceTag = "practice_tag";
    private static String dietTag = "diet_tag";
    @Bind(R.id.my_plan_diet_item)
    TextView dietButton;
    /**
     * Set only in onNext on a successful response; stays null on failure, which is what makes
     * onCompleted skip the whole display step.
     */
    private GetPlans plan;
    /**
     * Tag of the tab now visible, or null before any tab is shown; switchTab uses it both to
     * ignore taps on the open tab and to find the fragment to hide.
     */
    private String currentTag;
    @Bind(R.id.my_plan_practice_item)
    TextView practiceButton;
    //计划的进度条
    @Bind(R.id.my_plan_progress_bar)
    CornerProgressBar progressBar;
    //计划的进度描述
    @Bind(R.id.my_plan_progress_text_describe)
    TextView progressDescribeTextView;
    //在进度条上移动的小人
    @Bind(R.id.my_plan_race_man)
    ImageView raceManImageView;
    //进度上显示的百分比
    @Bind(R.id.my_plan_progress)
    TextView progressTextView;
    /**
     * Kept so onDestroy can unsubscribe and stop callbacks from touching views of a destroyed
     * activity.
     */
    private Subscription planSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_plan);
        ButterKnife.bind(this);
        // Lets the user dismiss the dialog below while the plan is still downloading.
        loadingCancelable = true;
        showLoadingDialog(getString(R.string.str_dialog_downloading));
        // The request runs on Schedulers.io() and all Subscriber callbacks run on the main thread,
        // so they may touch views directly. onNext stores the body, and onCompleted or onError
        // then closes the dialog.
        planSubscription = ApiClient.getInstance().getPlans().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<GetPlans>>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
                if (plan != null) {
                    // The first tab is added only after a plan arrived, because fragments read it
                    // through getPlans(); on error or a failed response no tab is shown. It
                    // replaces any tab tapped open before the plan arrived.
                    final int currentCount = plan.getCurrentCount();
                    final int allCount = plan.getAllCount();
                    progressDescribeTextView.setText(getString(R.string.str_plan_progress, currentCount, allCount));
                    // Posting defers the animation until the bar has been laid out, since
                    // getWidth() returns 0 before layout.
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            final int progressBarWidth = progressBar.getWidth();
                            // The ratio is cast to float to avoid integer division. With
                            // currentCount 3 and allCount 10, progress is 0.3. With allCount 0 the
                            // divisor becomes Integer.MAX_VALUE, so progress is about 0 instead of
                            // a division by zero.
                            final float progress = ((float) currentCount) / (allCount == 0 ? Integer.MAX_VALUE : allCount);
                            //属性动画移动小人的位置
                            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(raceManImageView, "translationX", (progressBarWidth - raceManImageView.getWidth()) * progress);
                            //动画进度条
                            ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", 0f, progress);
                            //更新进度上的百分比文字
                            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // The animated value runs from 0 to progress, so at 0.3 the
                                    // text gets 30. The runner moves by (barWidth − runnerWidth) ×
                                    // progress, e.g. (600 − 40) × 0.3 = 168 px, so it never passes
                                    // the bar's end.
                                    progressTextView.setText(getString(R.string.my_plan_progress, (int) ((float) animation.getAnimatedValue() * 100)));
                                }
                            });
                            // Both animators share one 1.5 s duration and a 0.1 s delay, so the
                            // runner and the bar fill move in step.
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.playTogether(xAnimator, progressAnimator);
                            animSet.setDuration(1500);
                            animSet.setStartDelay(100);
                            animSet.start();
                        }
                    });
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.my_plan_fragment_layout, new PlanPracticeFragment(), practiceTag);
                    transaction.commit();
                    // Recording the tag makes a later tap on practice a no-op and tells switchTab
                    // to hide this fragment when diet is chosen.
                    currentTag = practiceTag;
                    practiceButton.setEnabled(false);
                    dietButton.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToast(ErrorHandler.getErrorMessage(e));
            }

            @Override
            public void onNext(Response<GetPlans> getPlansResponse) {
                // A non-success HTTP response is passed to ErrorHandler and leaves plan null;
                // onCompleted still follows and closes the dialog.
                if (getPlansResponse.isSuccess()) {
                    plan = getPlansResponse.body();
                } else {
                    ErrorHandler.handleErrorResponse(getPlansResponse);
                }
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch disables the pressed button and enables the other. The disabled
                // button marks the open tab and blocks repeat taps.
                switch (v.getId()) {
                    case R.id.my_plan_practice_item:
                        practiceButton.setEnabled(false);
                        dietButton.setEnabled(true);
                        switchTab(practiceTag, false);
                        break;
                    case R.id.my_plan_diet_item:
                        practiceButton.setEnabled(true);
                        dietButton.setEnabled(false);
                        switchTab(dietTag, true);
                        break;
                }
            }
        };
        practiceButton.setOnClickListener(listener);
        dietButton.setOnClickListener(listener);
    }

    @Override
    protected void applyTitle(TextView titleView) {
        super.applyTitle(titleView);
        titleView.setText(R.string.my_plan_title);
        setRightButton(R.mipmap.modify_plan_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPlanActivity.this, ModifyPlanActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing when tag is already current. Otherwise it hides the current fragment and shows
     * the target if the manager already has it, else adds a new one under that tag. Fragments
     * therefore keep their state across switches. fromRight picks the slide direction: true for
     * diet, false for practice.
     */
    private void switchTab(String tag, boolean fromRight) {
        if (!tag.equals(currentTag)) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (fromRight) {
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
            } else {
                transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
            }
            // currentTag is null when a button is tapped before the plan has arrived, so there is
            // nothing to hide yet.
            if (currentTag != null) {
                Fragment currentFragment = manager.findFragmentByTag(currentTag);
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
            }
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.my_plan_fragment_layout, createFragment(tag), tag);
            }
            transaction.commit();
            currentTag = tag;
        }
    }

    /**
     * Any tag other than practiceTag yields a diet fragment.
     */
    private Fragment createFragment(String tag) {
        Fragment fragment = null;
        if (tag.equals(practiceTag)) {
            fragment = new PlanPracticeFragment();
        } else {
            fragment = new PlanDietFragment();
        }
        return fragment;
    }

    @Override
    public GetPlans getPlans() {
        return plan;
    }

    @Override
    protected void onDestroy() {
        // The subscription is null only if onCreate failed before subscribing.
        if (planSubscription != null) planSubscription.unsubscribe();
        super.onDestroy();
    }
}
