package com.jaltaren.loseweight.core.mvp.view;

import com.jaltaren.loseweight.net.module.response.PlanData;

/**
 * The home tab as its presenter (ChatDataStore) sees it.
 */
public interface HomeView {

    void showPlan(PlanData plan);

    void setRefreshing(boolean refreshing);

    boolean isRefreshing();
}
