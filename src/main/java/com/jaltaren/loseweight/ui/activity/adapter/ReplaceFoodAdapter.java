/*
 * Lists replacement foods in RecyclerView rows. It reuses the diet food row layout but fills only
 * the name and weight, read straight from each FoodEntity's fields. The list is the caller's, held
 * by reference.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetSuggestFood;

import java.util.List;

/**
 * The foods that can replace a suggested food: name and weight.
 */
public class ReplaceFoodAdapter extends RecyclerView.Adapter<ReplaceFoodAdapter.Holder> {

    private final LayoutInflater inflater;
    private final List<GetSuggestFood.NutritionEntity.FoodEntity> foods;

    public ReplaceFoodAdapter(Context context, List<GetSuggestFood.NutritionEntity.FoodEntity> foods) {
        this.inflater = LayoutInflater.from(context);
        this.foods = foods;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout as FoodListAdapter. Only the name and weight views are looked up and
        // filled.
        return new Holder(inflater.inflate(R.layout.item_diet_food, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(foods.get(position).name);
        holder.weight.setText(foods.get(position).weight);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing. Once it is non-null, every bind
        // reads it by position.
        return foods == null ? 0 : foods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView weight;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.food_item_name);
            weight = (TextView) view.findViewById(R.id.food_item_weight);
        }
    }
}
