package com.jaltaren.loseweight.core.mvp.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.core.mvp.view.HomeView;
import com.jaltaren.loseweight.net.APIError;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.PlanData;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.MainGuideActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The home tab's presenter: shows the plans kept locally and the plans from the server, and takes a
 * user without a plan into the guide. As the main screen's chat listener it reloads the plans when
 * a chat closes, since the coach may have changed the plan.
 */
public class ChatDataStore implements MainActivity.ChatSelectedListener {

    private final HomeView view;

    public ChatDataStore(HomeView view) {
        this.view = view;
    }

    /**
     * Fetches the plans from the server and shows them.
     */
    public void refreshRemote() {
        DayPlanManager.getInstance().fetchPlans()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlanData>() {
                    @Override
                    public void onCompleted() {
                        view.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setRefreshing(false);
                        if (ErrorHandler.getCode(e) == APIError.NO_TRAIN) {
                            // no plan yet: the user goes through the guide first
                            AppContext.getInstance().startActivity(new Intent(AppContext.getInstance(),
                                    MainGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            return;
                        }
                        Toast.makeText(AppContext.getInstance(), ErrorHandler.getErrorMessage(e),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(PlanData plan) {
                        view.showPlan(plan);
                    }
                });
    }

    /**
     * Shows the plans kept locally (none before the first fetch).
     */
    public void loadLocal() {
        view.showPlan(DayPlanManager.getInstance().getPlans());
    }

    @Override
    public void onChatSelected(String convId, int type) {
        refreshRemote();
    }
}
