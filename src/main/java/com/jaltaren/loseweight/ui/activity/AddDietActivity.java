/*
 * Loads the food once in onCreate and keeps it in food; until it arrives, showTotal does nothing
 * and addFood refuses. Both the amount field and the unit spinner recompute the total. The posted
 * event's calorie comes from the same formula as the shown total. The event goes out through the
 * default EventBus, and then the screen finishes.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetSearchFoodDetail;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adds a food found in SearchFoodActivity (extra "add_diet_food_id") to a diet check-in: the
 * food's detail is fetched, the user gives an amount in one of its units, and the food is posted
 * as an AddDietEvent with its calories.
 */
public class AddDietActivity extends BaseLoadingActivity {

    /**
     * A food added to a check-in (isAdd), or the food at position removed from it.
     */
    public static class AddDietEvent {
        public boolean isAdd;
        /**
         * Calories of the whole amount, as calorie() computes them.
         */
        public float calorie;
        public String foodId;
        /**
         * The chosen unit's type code; weight is the amount entered in that unit, and weightStr is
         * the unit's name, not a number.
         */
        public int unit;
        public float weight;
        public String weightStr;
        public String name;
        public int position;
    }

    private TextView detailView;
    private TextView totalView;
    private EditText amountView;
    private Spinner unitView;

    /**
     * Null until the detail request's onNext stores it; showTotal and addFood check for that.
     */
    private GetSearchFoodDetail food;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diet);
        detailView = (TextView) findViewById(R.id.add_diet_detail);
        totalView = (TextView) findViewById(R.id.add_diet_total);
        amountView = (EditText) findViewById(R.id.add_diet_amount);
        unitView = (Spinner) findViewById(R.id.add_diet_unit);

        // Recomputes the total on every edit, including one that empties the field, which amount()
        // reads as 0.
        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showTotal();
            }
        });
        unitView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.add_diet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFood();
            }
        });

        // The dialog stays until the request ends either way, since onCompleted and onError both
        // dismiss it.
        showLoadingDialog(getString(R.string.str_loading));
        ApiClient.getInstance().getFoodDetail(getIntent().getStringExtra("add_diet_food_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetSearchFoodDetail>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                        showFood();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Response<GetSearchFoodDetail> response) {
                        // A failed HTTP status throws an ApiException here, which Rx routes to
                        // onError instead of onCompleted, so showFood runs only after a successful
                        // reply.
                        ErrorHandler.checkResponse(response);
                        food = response.body();
                    }
                });
    }

    private void showFood() {
        mTitleView.setText(food.name);
        // Starts with the whole-number calories, then appends each nutrient as two spaces, its
        // name, a space and its value, such as "  protein 0.3".
        StringBuilder detail = new StringBuilder(getString(R.string.add_diet_calorie, (int) food.calorie));
        if (food.nutrition != null) {
            for (GetSearchFoodDetail.NutritionEntity nutrition : food.nutrition) {
                detail.append("  ").append(nutrition.name).append(' ').append(nutrition.value);
            }
        }
        detailView.setText(detail);
        List<String> units = new ArrayList<>();
        // Spinner positions follow the order of food.units, which calorie and addFood rely on to
        // map the selection back to a unit.
        for (GetSearchFoodDetail.UnitsEntity unit : food.units) {
            units.add(unit.name);
        }
        unitView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, units));
    }

    private float amount() {
        String text = amountView.getText().toString();
        try {
            // An empty field or text that does not parse, such as a lone ".", counts as 0.
            return TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The calories of the amount: the food's calories are per 100 grams.
     */
    private float calorie(float amount) {
        // Scales the per-100-gram calories by the amount times the unit's grams: 52 kcal per 100 g
        // and 2 units of 150 g give 52 × 2 × 150 / 100 = 156.
        return food.calorie * amount * food.units.get(unitView.getSelectedItemPosition()).gram / 100;
    }

    private void showTotal() {
        if (food != null) {
            // The int cast truncates toward zero, so 155.9 shows as 155.
            totalView.setText(getString(R.string.add_diet_total, (int) calorie(amount())));
        }
    }

    private void addFood() {
        float amount = amount();
        // Refuses, with one message, when the food has not loaded or the amount is zero, negative
        // or unreadable.
        if (food == null || amount <= 0) {
            showToast(R.string.add_diet_no_amount);
            return;
        }
        GetSearchFoodDetail.UnitsEntity unit = food.units.get(unitView.getSelectedItemPosition());
        AddDietEvent event = new AddDietEvent();
        event.isAdd = true;
        event.foodId = food._id;
        event.name = food.name;
        event.unit = unit.type;
        event.weight = amount;
        event.weightStr = unit.name;
        // Uses the same formula as the shown total, but without its truncation.
        event.calorie = calorie(amount);
        // Posts before finishing; the result travels only through the event bus, not through
        // setResult.
        EventBus.getDefault().post(event);
        finish();
    }
}
