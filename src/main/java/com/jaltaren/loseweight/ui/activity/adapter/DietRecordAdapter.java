/*
 * Lists the recorded foods of one meal, one row per item of the caller's list, each showing the
 * item's name and weight.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.fragment.diet.DietDailyRecordFragment;

import java.util.List;

/**
 * The foods recorded for a meal: name and weight.
 */
public class DietRecordAdapter extends RecyclerView.Adapter<DietRecordAdapter.Holder> {

    /**
     * Taken once from the context at construction and reused for every row.
     */
    private final LayoutInflater inflater;
    private final List<DietDailyRecordFragment.RecordItem> records;

    public DietRecordAdapter(Context context, List<DietDailyRecordFragment.RecordItem> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_diet_food, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(records.get(position).getName());
        holder.weight.setText(records.get(position).getWeight());
    }

    @Override
    public int getItemCount() {
        // The count follows the list held by reference, so the caller must notify the adapter
        // after changing it.
        return records.size();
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
