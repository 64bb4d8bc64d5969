package com.jaltaren.loseweight.ui.fragment.guide;

import com.jaltaren.loseweight.db.entity.Profile;
import com.jaltaren.loseweight.net.module.request.PostBasic;
import com.jaltaren.loseweight.ui.activity.MainGuideActivity;

/**
 * The guide's activity as its step fragments reach it: the shared answers and the step change.
 */
public interface GuideHost {

    void switchStep(MainGuideActivity.GuideStep fromStep, MainGuideActivity.GuideStep toStep, boolean forward);

    Profile getProfile();

    PostBasic getPostBasic();

    /**
     * Whether the guide re-makes an existing plan (it then starts at the second step).
     */
    boolean isModifyMode();
}
