/*
 * Shows one RecyclerView row per practice action of a day: its name, its count and a finished or
 * unfinished mark. The list is the caller's and is read by position on each bind.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.fragment.data.DataTodayPracticeFragment;

import java.util.List;

/**
 * A day's actions: name, groups and whether each was finished.
 */
public class TodayPracticeAdapter extends RecyclerView.Adapter<TodayPracticeAdapter.ViewHolder> {

    private final Context context;
    private final List<DataTodayPracticeFragment.PracticeItem> items;

    public TodayPracticeAdapter(Context context, List<DataTodayPracticeFragment.PracticeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_today_practice, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataTodayPracticeFragment.PracticeItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.count.setText(item.getCount());
        // The finish view is enabled only for a finished action. Both the enabled state and the
        // text are set on every bind because rows are recycled. A row reused from a finished
        // action for an unfinished one must lose both.
        holder.finish.setEnabled(item.isFinished());
        holder.finish.setText(item.isFinished() ? R.string.today_practice_finished : R.string.today_practice_unfinished);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final TextView finish;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.today_practice_name);
            count = (TextView) view.findViewById(R.id.today_practice_count);
            finish = (TextView) view.findViewById(R.id.today_practice_finish);
        }
    }
}
