package com.jaltaren.loseweight.ui.fragment.plan;

import com.jaltaren.loseweight.net.module.response.GetPlans;

/**
 * The screen that holds the plan fragments: the loaded plan, null before it loads.
 */
public interface PlanHost {

    GetPlans getPlans();
}
