/*
 * Builds food entries and checks in a meal for the signed-in user through blocking API calls, so
 * diet tests can set up their data.
 */
package com.jaltaren.loseweight.ui.activity;

import static org.junit.Assert.assertTrue;

import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.response.GetDietCheckIn;
import com.jaltaren.loseweight.net.module.response.GetShareInfo;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Check-ins made through the app's API, for the diet tests.
 */
final class DietTesting {

    private DietTesting() {
    }

    static GetDietCheckIn.FoodsEntity food(String foodId, float weight, int unit) {
        GetDietCheckIn.FoodsEntity food = new GetDietCheckIn.FoodsEntity();
        food.foodId = foodId;
        food.weight = weight;
        food.unit = unit;
        return food;
    }

    /** Checks in today's meal of the signed-in user with these foods; the check-in's id. */
    static String checkIn(String mealId, GetDietCheckIn.FoodsEntity... foods) {
        // Reads today's diet id first, because the check-in is posted under that id and the meal.
        // The foods are copied in order, and passing none gives an empty list. A refused check-in
        // fails the test before its id is read.
        String dietId = ApiClient.getInstance().getTodayDiet().toBlocking().first().body()._id;
        GetDietCheckIn body = new GetDietCheckIn();
        body.foods = new ArrayList<>();
        for (GetDietCheckIn.FoodsEntity food : foods) {
            body.foods.add(food);
        }
        Response<GetShareInfo> reply = ApiClient.getInstance().createDietCheckIn(dietId, mealId, body).toBlocking().first();
        assertTrue(reply.isSuccess());
        return reply.body()._id;
    }
}
