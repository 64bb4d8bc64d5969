/*
 * Shows food rows and, wherever the list holds null, a footer row that clears the history.
 * getItemViewType picks the layout from whether the item is null, and onBindViewHolder fills and
 * wires each kind. A food row reports its current adapter position to the item listener, and the
 * footer calls the clear listener. Either listener may be set at any time or never, since each
 * click checks for null when it fires.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.SearchFoodActivity;

import java.util.List;

/**
 * The searched foods, or the search history; a null item is the row that clears the history.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.Holder> {

    public interface SearchHistoryItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface SearchHistoryClearListener {
        void onClear();
    }

    /**
     * View types: a null entry is TYPE_CLEAR, any other entry is TYPE_FOOD.
     */
    private static final int TYPE_FOOD = 0;
    private static final int TYPE_CLEAR = 1;

    private final LayoutInflater inflater;
    private final List<SearchFoodActivity.SearchFoodItem> items;
    /**
     * Null until set; clicks before then do nothing.
     */
    private SearchHistoryItemClickListener itemClickListener;
    private SearchHistoryClearListener clearListener;

    public SearchHistoryAdapter(Context context, List<SearchFoodActivity.SearchFoodItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(SearchHistoryItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnClearListener(SearchHistoryClearListener listener) {
        clearListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_CLEAR : TYPE_FOOD;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(viewType == TYPE_CLEAR ? R.layout.item_list_footer : R.layout.item_diet_food,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        SearchFoodActivity.SearchFoodItem item = items.get(position);
        // The same null test as getItemViewType, so a holder built from the footer layout always
        // takes this branch.
        if (item == null) {
            ((TextView) holder.itemView).setText(R.string.str_clear_search_history);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
            });
            // Stops here so the food fields below are set only on food rows.
            return;
        }
        holder.name.setText(item.getName());
        holder.calorie.setText(item.getCalorie());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, not bind time, so a row that has shifted
                    // since binding still reports its present index.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView calorie;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.food_item_name);
            calorie = (TextView) view.findViewById(R.id.food_item_calorie);
        }
    }
}
