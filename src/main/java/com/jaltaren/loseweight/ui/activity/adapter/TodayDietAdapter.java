/*
 * Shows one RecyclerView row per meal. The first text is the meal name; the second lists its
 * foods, one per line, as name, two spaces, then weight. The meal list is the caller's and is read
 * by position on each bind.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.fragment.data.DataTodayDietFragment;

import java.util.List;

/**
 * A day's meals, each with its foods and their weights.
 */
public class TodayDietAdapter extends RecyclerView.Adapter<TodayDietAdapter.ViewHolder> {

    private final Context context;
    private final List<DataTodayDietFragment.DietMealItem> items;

    public TodayDietAdapter(Context context, List<DataTodayDietFragment.DietMealItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_today_diet, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataTodayDietFragment.DietMealItem item = items.get(position);
        holder.name.setText(item.getName());
        // The foods text gets a newline before every food but the first. For example, rice 100g
        // and egg 50g give "rice  100g", a newline, then "egg  50g". A meal with an empty food
        // list gives an empty text.
        StringBuilder foods = new StringBuilder();
        for (DataTodayDietFragment.DietMealItem.MealFoodItem food : item.getFoods()) {
            foods.append(foods.length() == 0 ? "" : "\n").append(food.getName()).append("  ").append(food.getWeight());
        }
        holder.foods.setText(foods);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView foods;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.today_diet_meal_name);
            foods = (TextView) view.findViewById(R.id.today_diet_meal_foods);
        }
    }
}
