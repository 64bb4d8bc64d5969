/*
 * Runs a multi-step onboarding guide: one fragment per GuideStep is shown inside
 * R.id.guide_fragment, while a VideoAvatarView plays one video per step and the title and progress
 * image follow the current step. onCreate reads the modify flag, creates the shared Profile and
 * PostBasic that step fragments reach through the GuideHost getters, and loads the video list. It
 * then enters the first step through switchStep. Every later move goes through switchStep, whether
 * forward from a fragment or backward from back navigation. switchStep hides the old fragment,
 * adds or shows the new one, moves the video playlist by one entry and updates currentStep. Each
 * step fragment is created once and found again later by its enum name, which serves as its
 * fragment tag.
 */
package com.jaltaren.loseweight.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Profile;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.media.b.PlayerSettings;
import com.jaltaren.loseweight.media.widget.VideoAvatarView;
import com.jaltaren.loseweight.net.module.request.PostBasic;
import com.jaltaren.loseweight.ui.activity.base.TitleBarActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.ui.fragment.guide.BirthYearFragment;
import com.jaltaren.loseweight.ui.fragment.guide.FitnessDemandFragment;
import com.jaltaren.loseweight.ui.fragment.guide.GuideHost;
import com.jaltaren.loseweight.ui.fragment.guide.InjuryStateFragment;
import com.jaltaren.loseweight.ui.fragment.guide.ShapeDemandFragment;
import com.jaltaren.loseweight.ui.fragment.guide.ShapeStateFragment;
import com.jaltaren.loseweight.ui.fragment.guide.SportAboutFragment;
import com.jaltaren.loseweight.utils.LogUtils;

public class MainGuideActivity extends TitleBarActivity
    implements GuideHost {
    /**
     * Declaration order matters: ordinal() indexes stepTitles and stepIcons, and back navigation
     * always moves to ordinal minus one.
     */
    public static enum GuideStep {
        BIRTH_YEAR, 
        SHAPE_STATE, 
        SPORT_ABOUT, 
        FITNESS_DEMAND, 
        SHAPE_DEMAND, 
        INJURY_STATE;
    }

    /**
     * Null until the first switchStep call in onCreate; both back handlers dereference it, so they
     * rely on that call having run.
     */
    private GuideStep currentStep;
    @Bind(R.id.guide_progress)
    ImageView progressImageView;
    /**
     * Read from the extra_modify_plan intent extra. When true, the guide starts at SHAPE_STATE,
     * and backing out of that step finishes the activity instead of reaching BIRTH_YEAR.
     */
    private boolean modifyMode;
    /**
     * One instance per activity creation, handed to the step fragments through getProfile.
     */
    private Profile profile;
    /**
     * Created in onCreate and shared with the fragments through getPostBasic; in modify mode it is
     * pre-filled with the stored user's gender.
     */
    private PostBasic postBasic;
    @Bind(R.id.guide_avatar)
    VideoAvatarView mVideoAvatar;
    /**
     * Indexed by GuideStep ordinal, so it needs one entry per enum constant, six in all.
     */
    private String[] stepTitles;
    /**
     * Indexed by GuideStep ordinal like stepTitles, so it holds one progress image per step.
     */
    private int[] stepIcons;

    /**
     * Registers the step videos on the avatar in step order; the next and previous calls in
     * switchStep walk this list one entry at a time.
     */
    private void setupVideoAvatar() {
        int[] videoResIds;
        mVideoAvatar.setCircleColor(ContextCompat.getColor(this, R.color.cl_font_blue));
        this.mVideoAvatar.getSettings().setPlayerType(PlayerSettings.PLAYER_IJK);
        // In modify mode the guide starts at the second step, so the first video is skipped
        if (this.modifyMode) {
            videoResIds = new int[]{R.raw.guide_video_2, R.raw.guide_video_3, R.raw.guide_video_4, R.raw.guide_video_5, R.raw.guide_video_6};
        } else {
            videoResIds = new int[]{R.raw.guide_video_1, R.raw.guide_video_2, R.raw.guide_video_3, R.raw.guide_video_4, R.raw.guide_video_5, R.raw.guide_video_6};
        }
        int i = 0;
        while (i < videoResIds.length) {
            String path = String.format("%s://%s/raw/%d", "android.resource", this.getPackageName(), videoResIds[i]);
            this.mVideoAvatar.addUri(Uri.parse(path));
            ++i;
        }
    }

    /**
     * Moves the guide from fromStep to toStep, with the slide direction chosen by forward.
     * fromStep is null on the first call, and a missing fragment for it is simply not hidden. The
     * target is looked up by its enum-name tag; if it was never created, it is built and added
     * under that tag, so later visits show the same instance. The video playlist moves by exactly
     * one entry per call, whatever the distance between the two steps.
     */
    @Override
    public void switchStep(GuideStep fromStep, GuideStep toStep, boolean forward) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (forward) {
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
        } else {
            transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
        }
        Fragment fragment;
        if (fromStep != null && (fragment = fragmentManager.findFragmentByTag(fromStep.name())) != null) {
            transaction.hide(fragment);
            LogUtils.log("position", "hide" + fragment.getTag());
        }
        // Example: going back from SPORT_ABOUT to SHAPE_STATE finds the hidden SHAPE_STATE
        // fragment and shows it again rather than creating a second one.
        if ((fragment = fragmentManager.findFragmentByTag(toStep.name())) == null) {
            fragment = this.createStepFragment(toStep);
            fragment.setArguments(new Bundle());
            transaction.add(R.id.guide_fragment, fragment, toStep.name());
            LogUtils.log("position", "add" + fragment.getTag());
        } else if (!fragment.isVisible()) {
            transaction.show(fragment);
            LogUtils.log("position", "show" + fragment.getTag());
        }
        // commit() schedules the transaction; the video, title and progress below are updated
        // straight away without waiting for it.
        transaction.commit();
        // Pause the current clip, move one clip in the travel direction, then play it.
        this.mVideoAvatar.pause();
        if (forward) {
            this.mVideoAvatar.next();
        } else {
            this.mVideoAvatar.previous();
        }
        this.mVideoAvatar.start();
        // currentStep must be assigned before the title and icon are looked up by its ordinal.
        this.currentStep = toStep;
        this.setTitle(this.stepTitles[this.currentStep.ordinal()]);
        this.progressImageView.setImageResource(this.stepIcons[this.currentStep.ordinal()]);
    }

    @Override
    public Profile getProfile() {
        return this.profile;
    }

    @Override
    public PostBasic getPostBasic() {
        return this.postBasic;
    }

    @Override
    public boolean isModifyMode() {
        return this.modifyMode;
    }

    /**
     * Maps a step to a new fragment, with BirthYearFragment as the fallback. Every call creates a
     * fresh instance, so switchStep calls it only when no fragment with that step's tag exists yet.
     */
    private Fragment createStepFragment(GuideStep guideStep) {
        BaseFragment fragment;
        switch (guideStep) {
            case BIRTH_YEAR: {
                fragment = new BirthYearFragment();
                break;
            }
            case SHAPE_STATE: {
                fragment = new ShapeStateFragment();
                break;
            }
            case SPORT_ABOUT: {
                fragment = new SportAboutFragment();
                break;
            }
            case FITNESS_DEMAND: {
                fragment = new FitnessDemandFragment();
                break;
            }
            case SHAPE_DEMAND: {
                fragment = new ShapeDemandFragment();
                break;
            }
            case INJURY_STATE: {
                fragment = new InjuryStateFragment();
                break;
            }
            default: {
                fragment = new BirthYearFragment();
            }
        }
        return fragment;
    }

    /**
     * Back on the first reachable step closes the guide. That is ordinal 0 normally, and ordinal 1
     * in modify mode, where the guide starts at SHAPE_STATE. Otherwise the guide goes to the
     * previous step with the backward animation.
     */
    @Override
    public void onBackPressed() {
        if (this.currentStep.ordinal() == 0) {
            this.finish();
        } else if (this.modifyMode && this.currentStep.ordinal() == 1) {
            this.finish();
        } else {
            this.switchStep(this.currentStep, GuideStep.values()[this.currentStep.ordinal() - 1], false);
        }
    }

    /**
     * Applies the same rule as onBackPressed to the title bar's back navigation, and returns true
     * in every branch.
     */
    @Override
    protected boolean onNavigateBack() {
        if (this.currentStep.ordinal() == 0) {
            this.finish();
        } else if (this.modifyMode && this.currentStep.ordinal() == 1) {
            this.finish();
        } else {
            this.switchStep(this.currentStep, GuideStep.values()[this.currentStep.ordinal() - 1], false);
        }
        return true;
    }

    /**
     * The modify flag must be read before setupVideoAvatar, because that method picks its video
     * list from it. The step arrays must exist before switchStep, because switchStep indexes them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main_guide);
        ButterKnife.bind(this);
        this.customNavigation = true;
        this.modifyMode = this.getIntent().getBooleanExtra("extra_modify_plan", false);
        this.profile = new Profile();
        this.postBasic = new PostBasic();
        this.stepTitles = new String[]{"\u57fa\u672c\u4fe1\u606f", "\u4f53\u578b\u4f53\u80fd", "\u8fd0\u52a8\u76f8\u5173", "\u5065\u8eab\u9700\u6c42", "\u5851\u5f62\u9700\u6c42", "\u4f24\u75c5\u60c5\u51b5"};
        this.stepIcons = new int[]{R.mipmap.guide_progress_first, R.mipmap.guide_progress_second, R.mipmap.guide_progress_third, R.mipmap.guide_progress_fourth, R.mipmap.guide_progress_fifth, R.mipmap.guide_progress_sixth};
        this.setupVideoAvatar();
        if (this.modifyMode) {
            // In modify mode, the gender of the first stored User is copied into postBasic; with
            // no stored user, postBasic keeps the gender it was constructed with.
            User user = User.first(User.class);
            if (user != null) {
                this.postBasic.setGender(user.getGender());
            }
            this.switchStep(null, GuideStep.SHAPE_STATE, true);
        } else {
            this.switchStep(null, GuideStep.BIRTH_YEAR, true);
        }
    }

    /**
     * Stops playback after the base class cleanup, then drops the activity's reference to the
     * avatar.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mVideoAvatar.stop();
        this.mVideoAvatar = null;
    }
}
