package com.jaltaren.loseweight.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.Action;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.common.ExamInfo;
import com.jaltaren.loseweight.net.module.response.GetActions;
import com.jaltaren.loseweight.net.module.response.PlanData;
import com.jaltaren.loseweight.net.module.response.Status;
import com.orm.SugarRecord;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The plan days: fetched from the server and kept locally (the last plans, as JSON), a day's
 * practice, and a rest day turned into a practice day. Its observables run off the main thread.
 */
public class DayPlanManager {

    public static final String KEY_PLANS = "day_plans";
    private static final String KEY_ACTION_HASH = "action_hash";
    private static final Gson GSON = new Gson();

    private static DayPlanManager instance;

    public static synchronized DayPlanManager getInstance() {
        if (instance == null) {
            instance = new DayPlanManager();
        }
        return instance;
    }

    /**
     * The plans from the server; they become the local plans, and the actions they name are
     * brought up to date in the local database.
     */
    public Observable<PlanData> fetchPlans() {
        return ApiClient.getInstance().getDayPlans()
                .subscribeOn(Schedulers.io())
                .map(new Func1<Response<PlanData>, PlanData>() {
                    @Override
                    public PlanData call(Response<PlanData> response) {
                        ErrorHandler.checkResponse(response);
                        savePlans(response.body());
                        syncActions();
                        return response.body();
                    }
                });
    }

    /**
     * Replaces the local actions when the server's list has changed (another hash).
     */
    private void syncActions() {
        String hash = AppPreferences.getInstance().getString(KEY_ACTION_HASH, "");
        Response<GetActions> response = ApiClient.getInstance().getActions(hash).toBlocking().first();
        ErrorHandler.checkResponse(response);
        GetActions body = response.body();
        if (body.actions != null && !TextUtils.equals(hash, body.actionHash)) {
            Action.deleteAll(Action.class);
            SugarRecord.saveInTx(body.actions);
            AppPreferences.getInstance().putString(KEY_ACTION_HASH, body.actionHash);
        }
    }

    /**
     * The exam of a day plan, delivered on the main thread.
     */
    public Observable<ExamInfo> fetchExamInfo(String dayPlanId) {
        return ApiClient.getInstance().getExamInfo(dayPlanId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Response<ExamInfo>, ExamInfo>() {
                    @Override
                    public ExamInfo call(Response<ExamInfo> response) {
                        ErrorHandler.checkResponse(response);
                        return response.body();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The plans kept locally, or null before the first fetch.
     */
    public PlanData getPlans() {
        String json = AppPreferences.getInstance().getString(KEY_PLANS, "");
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, PlanData.class);
    }

    private void savePlans(PlanData data) {
        AppPreferences.getInstance().putString(KEY_PLANS, GSON.toJson(data));
    }

    /**
     * The practice of a day (days since the epoch) in the local plans, or null.
     */
    public DayPlan getDayPlan(int day) {
        PlanData data = getPlans();
        if (data != null && data.plans != null) {
            for (PlanData.Plan plan : data.plans) {
                if (plan.date == day) {
                    return plan.train;
                }
            }
        }
        return null;
    }

    /**
     * Makes a rest day a practice day on the server; true once done. The caller fetches the
     * plans again.
     */
    public Observable<Boolean> syncPlan(int day) {
        return ApiClient.getInstance().deleteRest(day)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Response<Status>, Boolean>() {
                    @Override
                    public Boolean call(Response<Status> response) {
                        ErrorHandler.checkResponse(response);
                        return true;
                    }
                });
    }
}
