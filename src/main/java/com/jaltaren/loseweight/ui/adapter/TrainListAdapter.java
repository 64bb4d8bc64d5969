/*
 * Shows one RecyclerView row per training item: the action's name, then its target count followed
 * by a unit word. It works for any TrainItem subtype, and the list is held by reference.
 */
package com.jaltaren.loseweight.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Action;
import com.jaltaren.loseweight.train.model.TrainItem;

import java.util.List;

/**
 * The actions of a practice: each with its name and target count.
 */
public class TrainListAdapter<T extends TrainItem> extends RecyclerView.Adapter<TrainListAdapter.ViewHolder> {

    private final List<T> items;

    public TrainListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter needs no Context of its own.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainItem item = items.get(position);
        Action action = item.getAction();
        // The action's unit is an index into this array and must lie within it. For example, unit
        // 1 picks the second entry, which is appended right after the count with no space.
        String[] units = holder.itemView.getResources().getStringArray(R.array.str_train_units);
        holder.nameView.setText(action.getName());
        holder.countView.setText(item.getTargetCount() + units[action.getUnit()]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;

        ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_train_item_name);
            countView = (TextView) view.findViewById(R.id.tv_train_item_count);
        }
    }
}
