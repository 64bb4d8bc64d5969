/*
 * Shows foods in RecyclerView rows (name, weight, calorie) and lets the user swipe a row away. The
 * adapter keeps the caller's list itself, so a swipe removes the food from that same list. It then
 * tells the RecyclerView and posts an AddDietActivity.AddDietEvent on the default EventBus.
 * Swiping only works once attachToRecyclerView has been called on the list's RecyclerView.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.AddDietActivity;
import com.jaltaren.loseweight.ui.activity.SearchFoodActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The foods of a diet check-in. A row swiped away is removed, and an AddDietEvent tells its
 * position.
 */
public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.Holder> {

    private final LayoutInflater inflater;
    /**
     * Held by reference. Rows read it by position, and a swipe removes from it, so the caller sees
     * each removal.
     */
    private final List<SearchFoodActivity.SearchFoodItem> foods;

    public FoodListAdapter(Context context, List<SearchFoodActivity.SearchFoodItem> foods) {
        this.inflater = LayoutInflater.from(context);
        this.foods = foods;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Drag flags of 0 turn moving off. Both swipe directions are allowed, and either one
        // removes the row.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Rows are never reordered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Read before removal, since this is both the list index and the index posted. For
                // example, swiping the third row removes foods[2] and posts 2.
                int position = viewHolder.getAdapterPosition();
                foods.remove(position);
                // Notified after the list shrinks so the RecyclerView's count matches
                // getItemCount. The event goes out last, when the list no longer holds the food.
                notifyItemRemoved(position);
                AddDietActivity.AddDietEvent event = new AddDietActivity.AddDietEvent();
                event.position = position;
                EventBus.getDefault().post(event);
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_diet_food, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SearchFoodActivity.SearchFoodItem food = foods.get(position);
        holder.name.setText(food.getName());
        holder.weight.setText(food.getWeight());
        holder.calorie.setText(food.getCalorie());
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView weight;
        final TextView calorie;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.food_item_name);
            weight = (TextView) view.findViewById(R.id.food_item_weight);
            calorie = (TextView) view.findViewById(R.id.food_item_calorie);
        }
    }
}
