/*
 * Shows today's diet: target, eaten and remaining calories plus one row per meal, each hosting a
 * DietDailyRecordFragment. onCreate loads today's diet; bindTodayDiet fills the totals and
 * buildMealViews creates the rows. The fragments read meal data back through the host getters.
 * Tapping a meal's add area stores that meal's index and opens food search with request 1212.
 * Lists of foods posted on EventBus are buffered in checkedFoods. When the search returns OK,
 * recordCheckIn applies the buffer to the stored meal and adjusts the totals. So foods only take
 * effect if their event arrives before that result.
 */
package com.jaltaren.loseweight.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetDietCheckIn;
import com.jaltaren.loseweight.net.module.response.GetTodayDiet;
import com.jaltaren.loseweight.ui.activity.base.TitleBarActivity;
import com.jaltaren.loseweight.ui.fragment.diet.DietDailyRecordFragment;
import com.jaltaren.loseweight.ui.fragment.diet.DietFragmentHost;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TodayDietRecordActivity extends TitleBarActivity implements DietFragmentHost {

    @Bind(R.id.today_target_energy)
    TextView targetEnergyTextView;
    @Bind(R.id.today_energy)
    TextView energyTextView;
    @Bind(R.id.today_energy_title)
    TextView energyTitleTextView;
    @Bind(R.id.today_diet_the_rest_energy)
    TextView restEnergyTextView;
    @Bind(R.id.action_menu)
    TextView actionTextView;
    @Bind(R.id.today_diet_list_layout)
    LinearLayout todayDietListLayout;


    /**
     * Null until the first load succeeds; every getter and click handler depends on it.
     */
    private GetTodayDiet todayDiet;
    /**
     * Meal that recordCheckIn updates. Set by a row's add click or by a fragment through
     * setCurrentMealIndex.
     */
    private int currentMealIndex;
    private int targetEnergy;
    private int eatenEnergy;
    /**
     * Can go negative once more is eaten than targeted; it is shown clamped to 0.
     */
    private int restEnergy;

    /**
     * Foods received from EventBus and waiting for the next OK result; cleared once applied.
     */
    private List<GetDietCheckIn.FoodsEntity> checkedFoods = new ArrayList<>();

    /**
     * These three lists are filled in meal order, so position i always belongs to meal i.
     */
    private ArrayList<LinearLayout> mealLayouts = new ArrayList<>();
    private ArrayList<TextView> mealAddButtons = new ArrayList<>();
    private ArrayList<TextView> mealEnergyViews = new ArrayList<>();

    private float contentHeight;
    private Subscription todayDietSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_diet_record);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        showLoadingDialog(getString(R.string.str_dialog_downloading));
        todayDietSubscription = ApiClient.getInstance().getTodayDiet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetTodayDiet>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Response<GetTodayDiet> getTodayDietResponse) {
                        handleResponse(getTodayDietResponse);
                    }

                    public void handleResponse(Response<GetTodayDiet> response) {
                        ErrorHandler.checkResponse(response);
                        if (response != null && response.body() != null) {
                            bindTodayDiet(response.body(), true);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void applyTitle(TextView titleTextView) {
        super.applyTitle(titleTextView);
        titleTextView.setText(R.string.today_diet_record_title);
    }


    @Override
    public List<GetTodayDiet.MealsEntity.MenuEntity> getMealMenus(int mealIndex) {
        // Returns null before loading. mealIndex must be a valid index into meals, or List.get
        // throws.
        return todayDiet != null ?
                todayDiet.meals.get(mealIndex).menu : null;
    }

    @Override
    public List<GetTodayDiet.MealsEntity.FoodsEntity> getMealFoods(int mealIndex) {
        return todayDiet != null ?
                todayDiet.meals.get(mealIndex).foods : null;
    }

    @Override
    public String getMealDetail(int mealIndex) {
        return todayDiet != null ?
                todayDiet.meals.get(mealIndex).detail : null;
    }

    @Override
    public GetTodayDiet getTodayDiet() {
        return todayDiet;
    }


    @Override
    public void setCurrentMealIndex(int index) {
        this.currentMealIndex = index;
    }

    /**
     * The fragment is added without a tag; it is found only through its container id.
     */
    private void addMealFragment(int id, int mealIndex) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(id, createMealFragment(mealIndex));
        transaction.commit();
    }

    private Fragment createMealFragment(int index) {
        Fragment fragment = new DietDailyRecordFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the meal index under the key "type".
        bundle.putInt("type", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindTodayDiet(GetTodayDiet todayDiet, boolean createMeals) {
        this.todayDiet = todayDiet;

        // The casts truncate: shouldEaten 1800.7 and eaten 950.2 give 1800 and 950, so the
        // remainder shown is 850.
        targetEnergy = (int) this.todayDiet.shouldEaten;
        eatenEnergy = (int) this.todayDiet.eaten;
        restEnergy = targetEnergy - eatenEnergy;


        targetEnergyTextView.setText(getString(R.string.str_fm_burn_fat_and_space, targetEnergy));
        energyTextView.setText(getString(R.string.str_fm_burn_fat_and_space, eatenEnergy));
        // Compares the raw floats. Once red, the labels are never set back to another colour here.
        if (this.todayDiet.eaten > this.todayDiet.shouldEaten) {
            energyTitleTextView.setTextColor(getResources().getColor(R.color.cl_red));
            energyTextView.setTextColor(getResources().getColor(R.color.cl_red));
        }
        // A negative remainder shows as "0".
        restEnergyTextView.setText(restEnergy >= 0 ? restEnergy + "" : 0 + "");

        // The shown load path passes true, so rows are built once per screen.
        if (createMeals) {
            buildMealViews();
        }
    }

    private ObjectAnimator numberAnimator;

    @SuppressLint("SetTextI18n")
    private void buildMealViews() {
        if (todayDiet.meals != null && todayDiet.meals.size() > 0) {
            contentHeight = getResources().getDimension(R.dimen.diet_fragment_content_height);

            numberAnimator = ObjectAnimator.ofFloat(this, "number", contentHeight);
            numberAnimator.setDuration(200);

            for (int i = 0; i < todayDiet.meals.size(); i++) {
                // Each row is a fresh inflate with no parent; it is attached at the end of the
                // loop.
                LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.today_diet_list_item, null);

                TextView titleTextView = (TextView) layout.findViewById(R.id.today_diet_title);
                titleTextView.setText(todayDiet.meals.get(i).name);

                TextView energyTextView = (TextView) layout.findViewById(R.id.today_diet_energy);
                // Shows eaten/target for the meal as truncated integers, e.g. eaten 300.6 and
                // target 500 give "(300/500大卡)".
                energyTextView.setText("(" + (int) todayDiet.meals.get(i).eaten + "/" + (int) todayDiet.meals.get(i).shouldEaten + "大卡)");
                mealEnergyViews.add(i, energyTextView);

                View addFoodLayout = layout.findViewById(R.id.item_add_food_layout);
                TextView addFoodButton = (TextView) layout.findViewById(R.id.add_food_button);
                LinearLayout mealLayout = (LinearLayout) layout.findViewById(R.id.today_diet_fragment);


                List<GetTodayDiet.MealsEntity.FoodsEntity> foods = todayDiet.meals.get(i).foods;
                // A meal with no foods gets a collapsed container of height 0. Its button reads
                // check-in when type is 1 and add-diet otherwise.
                if (foods == null || foods.size() == 0) {
                    ViewGroup.LayoutParams params = mealLayout.getLayoutParams();
                    params.height = 0;
                    mealLayout.requestLayout();

                    if (todayDiet != null) {
                        addFoodButton.setText(todayDiet.type == 1 ?
                                getString(R.string.today_diet_check_in) :
                                getString(R.string.today_add_diet));
                    }
                } else {
                    if (todayDiet != null) {
                        addFoodButton.setText(todayDiet.type == 1 ?
                                getString(R.string.today_change_diet) :
                                getString(R.string.today_change_food));
                    }
                }
                mealAddButtons.add(i, addFoodButton);


                mealLayouts.add(i, mealLayout);


                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // 10000 + i gives each meal's container its own id, e.g. the third meal gets
                // 10002, so its fragment lands in the right row.
                relativeLayout.setId(10000 + i);//fragment container
                mealLayout.addView(relativeLayout);

                // The commit runs later, so the row is already in the list by the time the
                // fragment is attached.
                addMealFragment(relativeLayout.getId(), i);

                final int mealIndex = i;
                addFoodLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.item_add_food_layout:
                                MobclickAgent.onEvent(TodayDietRecordActivity.this, "addDiet");
                                // Saves the meal so the result for request 1212 updates this row.
                                // The ids sent to search also come from this meal.
                                currentMealIndex = mealIndex;
                                Intent intent = new Intent(TodayDietRecordActivity.this, SearchFoodActivity.class);
                                intent.putExtra("extra_today_diet_id",
                                        TodayDietRecordActivity.this.todayDiet._id);
                                intent.putExtra("extra_today_diet_meal_id",
                                        TodayDietRecordActivity.this.todayDiet.meals.get(currentMealIndex)._id);
                                intent.putExtra("extra_today_diet_check_in_id",
                                        TodayDietRecordActivity.this.todayDiet.meals.get(currentMealIndex).checkinId);
                                startActivityForResult(intent, 1212);
                                break;
                            default:
                                break;
                        }
                    }
                });

                todayDietListLayout.addView(layout);

            }
        }

        // The label uses type 1 to pick the suggest-food text, but the click opens
        // TodayDietSuggestActivity only for type 0 and the foods screen for any other value.
        actionTextView.setText(todayDiet.type == 1 ?
                getString(R.string.today_diet_record_title_suggest_food) :
                getString(R.string.today_diet_record_title_suggest));
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todayDiet != null) {
                    if (todayDiet.type == 0)
                        startActivity(new Intent(TodayDietRecordActivity.this, TodayDietSuggestActivity.class));
                    else
                        startActivity(new Intent(TodayDietRecordActivity.this, TodayDietSuggestFoodsActivity.class));
                }
            }
        });
    }


    /**
     * EventBus delivers this on the main thread. Type erasure lets any List event reach it, so an
     * element of another type throws ClassCastException inside the loop. That exception is caught
     * and the elements already added stay. New foods are appended; duplicates are kept.
     */
    public void onEventMainThread(List<GetDietCheckIn.FoodsEntity> foods) {
        if (foods != null && foods.size() > 0) {
            try {
                for (GetDietCheckIn.FoodsEntity entity : foods) {
                    checkedFoods.add(entity);
                }

            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With foods buffered, the current meal's food list is replaced and its eaten value set to the
     * sum of truncated calories, e.g. 120.9 and 80.5 give 200. With none buffered, only the button
     * label reverts to the empty-meal text.
     */
    private void recordCheckIn(String checkInId, int calorieChange) {
        if (checkedFoods.size() > 0) {
            todayDiet.meals.get(currentMealIndex).foods = new ArrayList<>();
            int energyTotal = 0;
            for (GetDietCheckIn.FoodsEntity entity : checkedFoods) {
                GetTodayDiet.MealsEntity.FoodsEntity foodsEntity = new GetTodayDiet.MealsEntity.FoodsEntity();
                foodsEntity._id = entity._id;
                foodsEntity.name = entity.name;
                foodsEntity.weight = (int) entity.calorie + "大卡";
                todayDiet.meals.get(currentMealIndex).foods.add(foodsEntity);
                energyTotal += (int) entity.calorie;
            }
            todayDiet.meals.get(currentMealIndex).eaten = energyTotal;

            if (mealEnergyViews.size() > currentMealIndex) {
                mealEnergyViews.get(currentMealIndex)
                        .setText("(" + (int) todayDiet.meals.get(currentMealIndex).eaten + "/" + (int) todayDiet.meals.get(currentMealIndex).shouldEaten + "大卡)");
            }
            if (mealAddButtons.size() > currentMealIndex && todayDiet!=null) {
                mealAddButtons.get(currentMealIndex).setText(todayDiet.type == 1 ?
                        getString(R.string.today_change_diet) :
                        getString(R.string.today_change_food));
            }

            checkedFoods.clear();
        } else {
            if (mealAddButtons.size() > currentMealIndex && todayDiet!=null) {
                mealAddButtons.get(currentMealIndex).setText(todayDiet.type == 1 ?
                        getString(R.string.today_diet_check_in) :
                        getString(R.string.today_add_diet));
            }
        }

        // An empty check-in id leaves the meal's existing id untouched.
        if (!TextUtils.isEmpty(checkInId)) {
            todayDiet.meals.get(currentMealIndex).checkinId = checkInId;
        }

        // Totals move by the change the search screen reported, not by energyTotal, e.g. eaten 950
        // and rest 850 with a change of 200 become 1150 and 650.
        eatenEnergy += calorieChange;
        restEnergy -= calorieChange;

        energyTextView.setText(getString(R.string.str_fm_burn_fat_and_space, eatenEnergy));
        restEnergyTextView.setText(restEnergy >= 0 ? restEnergy + "" : 0 + "");

        if (eatenEnergy > todayDiet.shouldEaten) {
            energyTitleTextView.setTextColor(getResources().getColor(R.color.cl_red));
            energyTextView.setTextColor(getResources().getColor(R.color.cl_red));
        }

        // The cast needs the meal container to sit in a LinearLayout. An emptied meal collapses,
        // and a collapsed one regains WRAP_CONTENT height once it has foods.
        if (currentMealIndex < mealLayouts.size()) {
            List<GetTodayDiet.MealsEntity.FoodsEntity> foods = todayDiet.meals.get(currentMealIndex).foods;
            View mealLayout = mealLayouts.get(currentMealIndex);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mealLayout.getLayoutParams();
            if (foods == null || foods.size() == 0) {
                if (params.height != 0) {
                    params.height = 0;
                    mealLayout.requestLayout();
                }
            } else {
                if (params.height == 0) {
                    mealLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1212 with RESULT_OK changes anything. A missing weight change counts as 0.
        if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {
                recordCheckIn(data.getStringExtra("extra_today_diet_check_in_id"),
                        data.getIntExtra("extra_today_diet_weight_change", 0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the load callbacks, releases the bound views and leaves EventBus so no more food
        // lists arrive.
        if (todayDietSubscription != null) todayDietSubscription.unsubscribe();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
